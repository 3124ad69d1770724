package raltavio.gui;

/**
 * One finding of an event check, shown by the event errors pane (issue 10 fills it in).
 */
public interface EventCheck
{
}
