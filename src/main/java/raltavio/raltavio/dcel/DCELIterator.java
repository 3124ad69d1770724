package raltavio.raltavio.dcel;

import java.util.Collection;
import java.util.Iterator;

/**
 * Script-facing iterator that converts each element into its wrapper type only when Next is
 * called.
 */
public class DCELIterator<T> {

	private final Collection<T> list;
	private Iterator<T> iterator;
	private final Converter<T> conv;

	public interface Converter<T> {
		public Object convert(T obj);
	}

	/**
	 * Keeps the collection so that Reset can start a fresh pass; changing the collection during a
	 * pass follows the rules of its own iterator.
	 */
	DCELIterator(Collection<T> list,Converter<T> conv) {
		this.list = list;
		iterator = list.iterator();
		this.conv = conv;
	}

	/**
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code>Boolean</code> onko seuraavaa alkiota jäljellä
	 * </ul>
	 */
	public Boolean HasNext() {
		return iterator.hasNext();
	}

	/**
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: <code>DCEL olio</code> seuraava iteraattorin osoittama alkio
	 * </ul>
	 */
	public Object Next() {
		// Past the end this throws NoSuchElementException, so the script should call HasNext
		// first.
		return conv.convert(iterator.next());
	}

	/**
	 * palauttaa iteraattorin alkuun
	 * <ul>
	 * <li>parametrit: -
	 * <li>paluuarvo: -
	 * </ul>
	 */
	public void Reset() {
		iterator = list.iterator();
	}
}
