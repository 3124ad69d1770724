/*
 * Gives each entity controller lookup, listing, storing and removal for its kind T through the
 * competition's EntityManager. select builds a fresh filtered list of any kind, which subclasses
 * use to find related entities such as a diver's dives.
 */
package raltavio.raltavio;

import raltavio.raltavio.data.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Base of the controllers of one kind of entity; lists are fresh copies, which callers may sort.
 */
public abstract class EntityCtrl<T extends Entity> {

	protected final CompetitionCtrl cc;
	private final Class<T> kind;

	EntityCtrl(CompetitionCtrl cc, Class<T> kind) {
		this.cc = cc;
		this.kind = kind;
	}

	public T get(Integer pk) {
		return cc.getEntityManager().find(kind, pk);
	}

	public List<T> getAll() {
		return cc.getEntityManager().list(kind);
	}

	public T store(T e) {
		return cc.getEntityManager().store(e);
	}

	public void remove(T e) {
		cc.getEntityManager().remove(e);
	}

	<E extends Entity> List<E> select(Class<E> k, Predicate<E> p) {
		List<E> l = new ArrayList<E>();
		for (E e: cc.getEntityManager().list(k))
			if (p.test(e))
				l.add(e);
		return l;
	}
}
