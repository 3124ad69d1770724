package raltavio.gui;

/**
 * What the event editor gives back (issue 10 fills it in).
 */
public interface EventProps
{
}
