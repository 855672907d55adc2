/*
 * Initialization progress, declared in order: INITIALIZING, INITIALIZED, then READY.
 */
package unnamed;

public enum InitState {
	INITIALIZING,
	INITIALIZED,
	READY
}
