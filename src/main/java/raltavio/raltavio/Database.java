package raltavio.raltavio;

import raltavio.raltavio.data.Entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * All entities of one competition, one live object per pk, by kind.
 */
class Database implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by the entity's runtime class; each table is ordered by pk.
	 */
	final HashMap<Class<?>, TreeMap<Integer, Entity>> tables = new HashMap<Class<?>, TreeMap<Integer, Entity>>();
	/**
	 * One counter for all kinds of entity, so pks do not repeat across tables.
	 */
	int nextPk = 1;

	TreeMap<Integer, Entity> table(Class<?> kind) {
		return tables.computeIfAbsent(kind, k -> new TreeMap<Integer, Entity>());
	}
}
