package raltavio.gui;

import raltavio.raltavio.data.Entity;
import raltavio.swing.Button;
import raltavio.swing.ComboBox;
import raltavio.swing.ListComponent;
import raltavio.swing.TableLayout;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An inner tab of a competition that edits one entity in a form. Save is a competition action:
 * it stores the fields and commits, or rolls back when the entry is refused. The tab closes when
 * its entity is deleted.
 */
abstract class EditorPane extends JPanel implements CloseablePane, EntityDeleteListener, PrintSettingsSource
{
	protected final CompetitionTab comp;
	private final Class<? extends Entity> kind;
	/** The key of the edited entity; null until a new one is saved. */
	protected Integer pk;
	protected final TableLayout layout;
	protected final TableLayout.Group form;
	private int row;

	/**
	 * @param rows the number of rows of the form
	 */
	EditorPane(CompetitionTab comp, Class<? extends Entity> kind, Entity entity, int rows)
	{
		this.comp = comp;
		this.kind = kind;
		// Only the key is kept. getEntity looks the entity up on each call, so it finds the
		// current object after a rollback.
		this.pk = entity != null ? entity.getPk() : null;
		layout = new TableLayout(this, 2, 1);
		form = layout.addGroup(layout.newGroup(rows, 2), 0, 0);
		form.setAlignmentX(0f);
		// Registered for every entity kind, because subclasses also drop deleted choices.
		// closePane removes it.
		comp.addEntityDeleteListener(Entity.class, this);
	}

	/**
	 * Adds the component with its label in the next row of the form.
	 */
	protected <T extends JComponent> T addRow(T c)
	{
		form.addComponent(new Label(c), row, 0);
		// Because shown equals c, the second call adds no second label.
		return addRow(c, c);
	}

	/**
	 * Adds the shown component, labelled as c, in the next row of the form.
	 */
	protected <T extends JComponent> T addRow(T c, JComponent shown)
	{
		if(shown != c)
			form.addComponent(new Label(c), row, 0);
		// This is the only place the row advances, so each call takes exactly one form row.
		form.addComponent(shown, row++, 1);
		return c;
	}

	/**
	 * Adds the row of buttons under the form: Save when the pane edits, Print when it prints,
	 * and the others given.
	 */
	protected JPanel addButtons(boolean save, boolean print, JComponent... more)
	{
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		if(save)
			buttons.add(new Button(ActionFactory.newCompetitionAction(new SaveAction())));
		if(print)
			buttons.add(new Button(ActionFactory.newPlainAction(new PrintAction())));
		for(JComponent c: more)
			buttons.add(c);
		layout.addComponent(buttons, 1, 0);
		return buttons;
	}

	/**
	 * A combo box whose first item is the text under "label.none", for no choice.
	 */
	static ComboBox noneCombo(String name, List<?> items, Object selected)
	{
		List<Object> l = new ArrayList<>();
		l.add(RaltavioGUI.getString("label.none"));
		l.addAll(items);
		return new ComboBox(name, l.toArray(), selected != null ? selected : l.get(0), null);
	}

	/**
	 * The key of the entity chosen in a combo box made by noneCombo, or null.
	 */
	static Integer pkOf(ComboBox c)
	{
		return c.getSelectedItem() instanceof Entity ? ((Entity)c.getSelectedItem()).getPk() : null;
	}

	/**
	 * The entity of the key among the items, or null.
	 */
	static Object find(List<? extends Entity> items, Integer pk)
	{
		for(Entity e: items) {
			// A null key never matches, so the result is then null.
			if(e.getPk().equals(pk))
				return e;
		}
		return null;
	}

	/**
	 * Takes the deleted entity out of the items of a combo box made by noneCombo; when it was
	 * chosen, none is.
	 */
	static void drop(ComboBox c, Object deleted)
	{
		List<Object> l = new ArrayList<>();
		for(int i = 0; i < c.getItemCount(); i++) {
			if(!same(c.getItemAt(i), deleted))
				l.add(c.getItemAt(i));
		}
		c.setItems(l);
		// Index 0 is the none item, chosen when the deleted one was.
		if(c.getSelectedIndex() < 0)
			c.setSelectedIndex(0);
	}

	/**
	 * Takes the deleted entity out of the items of the list; the other chosen ones stay chosen.
	 */
	static void drop(ListComponent c, Object deleted)
	{
		// The chosen items are read before the list is replaced, then chosen again by their new
		// indexes.
		List<Object> chosen = c.getSelectedValuesList();
		List<Object> l = new ArrayList<>(c.getList());
		l.removeIf(o -> same(o, deleted));
		c.setList(l);
		for(Object o: chosen) {
			int i = l.indexOf(o);
			if(i >= 0)
				c.addSelectionInterval(i, i);
		}
	}

	/**
	 * Tells whether the item is the entity, as stored before or after a rollback.
	 */
	private static boolean same(Object item, Object entity)
	{
		// Compares class and key, not identity, so an object loaded before a rollback still
		// matches. Entities of different kinds with the same key do not.
		return item.getClass() == entity.getClass() && ((Entity)item).getPk().equals(((Entity)entity).getPk());
	}

	/**
	 * Refuses the entry with the message under the key.
	 *
	 * @return null, for store to return
	 */
	static Entity refuse(String key, Object... args)
	{
		RaltavioGUI.showErrorMessage(key, args);
		return null;
	}

	/**
	 * The text of the field, or null when it is blank.
	 */
	static String text(javax.swing.text.JTextComponent c)
	{
		String s = c.getText().trim();
		return s.isEmpty() ? null : s;
	}

	/**
	 * The title of the tab.
	 */
	public abstract String getTitle();

	/**
	 * Stores the fields, not committing them.
	 *
	 * @return the stored entity, or null (after telling why) when the entry is refused
	 */
	protected abstract Entity store();

	/**
	 * Tells whether this pane and the other show the same entity in the same way.
	 */
	boolean isSame(EditorPane other)
	{
		// Panes of new entities never match, so several new editors of one kind may be open at
		// once.
		return other.getClass() == getClass() && pk != null && pk.equals(other.pk);
	}

	/**
	 * The edited entity as stored now, or null when it is new or deleted.
	 */
	Entity getEntity()
	{
		return comp.getCompetitionCtrl().getEntityManager().find(kind, pk);
	}

	public Object getPrtSource()
	{
		return getEntity();
	}

	public String getPrtReport()
	{
		return null;
	}

	public void entityDeleted(Object entity)
	{
		// Called for every deleted entity, but the tab closes only when its own entity is gone. A
		// pane of a new entity stays open.
		if(pk != null && getEntity() == null)
			comp.closeInnerTab(this);
	}

	public boolean closePane()
	{
		comp.removeEntityDeleteListener(Entity.class, this);
		return true;
	}

	final class SaveAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Restored after a refusal so the pane points at the same entity as before, and a new
			// pane stays new.
			Integer oldPk = pk;
			Entity entity = store();
			if(entity == null) {
				// Discards whatever store stored before refusing, such as a newly created diver.
				comp.rollback();
				pk = oldPk;
				return;
			}
			// Set before the title is read, since getTitle looks the entity up by this key.
			pk = entity.getPk();
			comp.commit();
			RaltavioGUI.clearMessage();
			comp.setInnerTabTitle(EditorPane.this, getTitle());
			comp.fireEntityChanged(entity);
		}
	}

	final class PrintAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			comp.print(EditorPane.this);
		}
	}
}
