/*
 * Creates, loads, saves and exports the single competition held in comp. newCompetition starts an
 * empty Database holding one committed Competition. loadCompetition reads a serialized
 * CompetitionFile, checks its magic and version, and rebuilds the store from the byte image inside
 * it. saveCompetition writes the entity manager's last committed image, so uncommitted changes are
 * left out. exportXML instead marshals the live store with JAXB, and closeAll drops the listeners
 * and the held competition.
 */
package raltavio.raltavio;

import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.DiveList;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;
import raltavio.raltavio.fileio.InvalidFileException;
import raltavio.raltavio.userrules.UserRulesets;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Makes, loads and saves the competition of one tab. A .div file is the Java serialization of the
 * last committed store with the competition's user rulesets.
 */
public class CompetitionManager {

	/**
	 * Every CompetitionFile carries these; loading rejects any other magic and any version above
	 * VERSION.
	 */
	private static final String MAGIC = "raltavio.div";
	private static final int VERSION = 1;

	private final Raltavio raltavio;
	private CompetitionCtrl comp;

	// For scratch use; built-in rulesets come from the class path.
	public CompetitionManager() {
		this(new Raltavio());
	}

	public CompetitionManager(Raltavio raltavio) {
		this.raltavio = raltavio;
	}

	public CompetitionCtrl newCompetition() {
		comp = new CompetitionCtrl(raltavio, new Database(), new UserRulesets());
		// Storing and committing here puts the Competition into the first snapshot; getCompetition
		// takes element 0 of the Competition list and would fail on an empty store.
		comp.store(new Competition());
		comp.commit();
		return comp;
	}

	public CompetitionCtrl loadCompetition(File file) throws IOException, InvalidFileException {
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			CompetitionFile cf = (CompetitionFile) in.readObject();
			// A wrong magic is thrown as ClassCastException so that the catch below reports it
			// like any other non-competition file.
			if (!MAGIC.equals(cf.magic))
				throw new ClassCastException(cf.magic);
			if (cf.version > VERSION)
				throw new InvalidFileException(file.getName() + ": the file is from a newer version of the program");
			// cf.data is a committed image; the EntityManager built from this Database takes a
			// fresh snapshot of it.
			Database db = (Database) EntityManager.fromBytes(cf.data);
			// Files saved without rulesets get an empty set, so the controller is always given a
			// non-null UserRulesets.
			comp = new CompetitionCtrl(raltavio, db, cf.rulesets != null ? cf.rulesets : new UserRulesets());
			return comp;
		} catch (StreamCorruptedException | InvalidClassException | EOFException | ClassNotFoundException | ClassCastException ex) {
			throw new InvalidFileException(file.getName() + ": not a competition file", ex);
		}
	}

	// Writes the last commit to a temporary file that then replaces the target.
	public void saveCompetition(CompetitionCtrl cc, File file) throws IOException {
		CompetitionFile cf = new CompetitionFile();
		// Only the last commit is written; changes not yet committed are lost unless commit runs
		// first.
		cf.data = cc.getEntityManager().getImage();
		cf.rulesets = cc.getUserRulesets();
		// Writing to a .tmp file first means a failed write throws before the move, leaving the
		// existing target untouched.
		File tmp = new File(file.getPath() + ".tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
			out.writeObject(cf);
		}
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	// Writes the competition's data as XML.
	public void exportXML(CompetitionCtrl cc, File file) throws IOException {
		XmlExport x = new XmlExport();
		EntityManager em = cc.getEntityManager();
		// Unlike saveCompetition, this reads the live store, including uncommitted changes.
		x.competition = cc.getCompetition();
		x.groups = em.list(EventGroup.class);
		x.events = em.list(Event.class);
		x.teams = em.list(Team.class);
		x.participants = em.list(Participant.class);
		x.judges = em.list(Judge.class);
		x.divers = em.list(Diver.class);
		x.dives = em.list(Dive.class);
		x.diveLists = em.list(DiveList.class);
		try {
			Marshaller m = JAXBContext.newInstance(XmlExport.class).createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			m.marshal(x, file);
		} catch (JAXBException ex) {
			// JAXB failures are rethrown as IOException with the file name, so callers handle a
			// single exception type.
			throw new IOException(file.getName() + ": " + ex, ex);
		}
	}

	// The user rulesets of the competition, saved with it; null before one is made or loaded.
	public UserRulesets getUserRulesets() {
		return comp != null ? comp.getUserRulesets() : null;
	}

	public void closeAll() {
		if (comp != null)
			comp.getEntityManager().removeAllListeners();
		comp = null;
	}

	private static class CompetitionFile implements Serializable {
		private static final long serialVersionUID = 1L;
		String magic = MAGIC;
		int version = VERSION;
		byte[] data;
		UserRulesets rulesets;
	}

	@XmlRootElement(name = "competition-data")
	@XmlAccessorType(XmlAccessType.FIELD)
	static class XmlExport {
		Competition competition;
		@XmlElement(name = "group") List<EventGroup> groups;
		@XmlElement(name = "event") List<Event> events;
		@XmlElement(name = "team") List<Team> teams;
		@XmlElement(name = "participant") List<Participant> participants;
		@XmlElement(name = "judge") List<Judge> judges;
		@XmlElement(name = "diver") List<Diver> divers;
		@XmlElement(name = "dive") List<Dive> dives;
		@XmlElement(name = "diveList") List<DiveList> diveLists;
	}
}
