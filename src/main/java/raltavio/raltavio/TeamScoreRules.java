package raltavio.raltavio;

/**
 * Team score rules of a ruleset; no member is called yet.
 */
public interface TeamScoreRules {
}
