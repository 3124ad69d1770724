package raltavio.swing;

import javax.swing.JComponent;

/**
 * Makes the pane that a ValuePopupButton pops up. The pane tells of the value the user picks by
 * a property change named "value".
 */
public interface PopupPaneFactory
{
	JComponent createPopupPane();
}
