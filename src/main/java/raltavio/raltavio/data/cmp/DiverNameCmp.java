/*
 * Orders divers by the name the diver controller builds in the given format, with one
 * default-locale collator kept for each comparator.
 */
package raltavio.raltavio.data.cmp;

import raltavio.raltavio.DiverCtrl;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.data.Diver;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders divers by their names in the given format.
 */
public class DiverNameCmp implements Comparator<Diver> {

	private final DiverCtrl dc;
	private final NameFormat nf;
	private final Collator collator = Collator.getInstance();

	public DiverNameCmp(DiverCtrl dc, NameFormat nf) {
		this.dc = dc;
		this.nf = nf;
	}

	public int compare(Diver a, Diver b) {
		// A null name counts as an empty string here, so it sorts before any other name.
		return EventGroupNameCmp.compare(collator, dc.getName(a, nf), dc.getName(b, nf));
	}
}
