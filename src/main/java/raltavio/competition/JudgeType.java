package raltavio.competition;

/**
 * What a judge marks: the whole dive, the execution of one synchro diver, or the synchronisation.
 */
public enum JudgeType {
	/**
	 * The constant names stand as spelled; SYNCRO matches the spelling of isSyncro.
	 */
	NORMAL, EXECUTION_A, EXECUTION_B, SYNCRO
}
