package raltavio.raltavio;

import raltavio.raltavio.data.Entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The store of one competition. store and remove record a change; commit takes a snapshot of the
 * whole store and tells the listeners of each kind that changed; rollback goes back to the last
 * snapshot. Callers change objects before storing them, so only a whole snapshot can undo.
 */
public class EntityManager {

	public interface CommitListener {
		// After a commit or rollback, once, with the first changed kind it listens to.
		void committed(Class<?> kind);
	}

	private static final Logger logger = Logger.getLogger(EntityManager.class.getName());

	private Database db;
	private byte[] image;
	private final Set<Class<?>> changed = new LinkedHashSet<Class<?>>();
	private final Map<Class<?>, List<CommitListener>> listeners = new HashMap<Class<?>, List<CommitListener>>();
	Level logLevel = Level.FINE;

	EntityManager(Database db) {
		this.db = db;
		// Snapshot at opening, so a rollback before the first commit returns to the loaded state.
		image = toBytes(db);
	}

	public <T extends Entity> T store(T e) {
		return store(e, logLevel);
	}

	<T extends Entity> T store(T e, Level level) {
		if (e.getPk() == null)
			e.setPk(db.nextPk++);
		// Filed under the runtime class, so find and list must name that class, not a superclass.
		db.table(e.getClass()).put(e.getPk(), e);
		changed.add(e.getClass());
		logger.log(level, "store {0} {1}", new Object[]{e.getClass().getSimpleName(), e.getPk()});
		return e;
	}

	public void remove(Entity e) {
		// Removing an entity that is not stored records no change.
		if (e.getPk() != null && db.table(e.getClass()).remove(e.getPk()) != null) {
			changed.add(e.getClass());
			logger.log(logLevel, "remove {0} {1}", new Object[]{e.getClass().getSimpleName(), e.getPk()});
		}
	}

	public <T extends Entity> T find(Class<T> kind, Integer pk) {
		return pk != null ? kind.cast(db.table(kind).get(pk)) : null;
	}

	// A fresh list in pk order.
	public <T extends Entity> List<T> list(Class<T> kind) {
		List<T> l = new ArrayList<T>();
		for (Entity e: db.table(kind).values())
			l.add(kind.cast(e));
		return l;
	}

	public boolean hasChanges() {
		return !changed.isEmpty();
	}

	// Forgets the change record of the last action; the data stay as they are.
	public void clear() {
		changed.clear();
	}

	public void commit() {
		image = toBytes(db);
		fire();
	}

	public void rollback() {
		try {
			// A new Database built from the snapshot: entity objects fetched before are no longer
			// the stored ones and must be fetched again.
			db = (Database) fromBytes(image);
		} catch (IOException | ClassNotFoundException ex) {
			throw new IllegalStateException(ex);
		}
		fire();
	}

	// The last committed snapshot.
	byte[] getImage() {
		return image;
	}

	// A listener of a kind hears of that kind and its subclasses; Entity.class hears of all.
	public void addCommitListener(Class<?> kind, CommitListener l) {
		listeners.computeIfAbsent(kind, k -> new ArrayList<CommitListener>()).add(l);
	}

	void removeAllListeners() {
		listeners.clear();
	}

	private void fire() {
		List<Class<?>> kinds = new ArrayList<Class<?>>(changed);
		// Cleared before notifying, so stores made by listeners count toward the next commit.
		changed.clear();
		Map<CommitListener, Class<?>> heard = new LinkedHashMap<CommitListener, Class<?>>();
		for (Class<?> kind: kinds)
			for (Map.Entry<Class<?>, List<CommitListener>> e: listeners.entrySet())
				if (e.getKey().isAssignableFrom(kind))
					for (CommitListener l: e.getValue())
						heard.putIfAbsent(l, kind);
		heard.forEach((l, kind) -> l.committed(kind));
	}

	static byte[] toBytes(Object o) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(buf)) {
			// Everything reachable from the Database must be Serializable, else this throws
			// IllegalStateException.
			out.writeObject(o);
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
		return buf.toByteArray();
	}

	static Object fromBytes(byte[] b) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b))) {
			return in.readObject();
		}
	}
}
