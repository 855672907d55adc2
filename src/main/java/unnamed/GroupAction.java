/*
 * Actions a GroupCreateHandler message can carry, chosen by ordinal through arg1.
 */
package unnamed;

public enum GroupAction {
    CREATE_GROUP,
}
