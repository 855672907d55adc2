package unnamed;

/**
 * Result code of trimming requested
 * 
 */
public enum TrimResult {
    /**
     * Results travel as ordinal(), so reordering changes the ints callers receive: ERROR 0,
     * SUCCESS 1, CANCELLED 2.
     */
    ERROR,
    SUCCESS,
    CANCELLED;
}
