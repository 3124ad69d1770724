package raltavio.gui;

/**
 * What holds the panes of a competition.
 */
public interface PanelHost
{
}
