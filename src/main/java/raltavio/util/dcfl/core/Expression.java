package raltavio.util.dcfl.core;

import java.io.Serializable;

/**
 * A parsed dive list rule expression; it is kept in a saved competition, so it is serializable.
 */
public class Expression implements Serializable {
}
