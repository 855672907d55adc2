/*
 * Answers yes-or-no configuration questions for the rest of the program, such as whether
 * EncryptionUtils logs. Every getter delegates to resolveFlag, which ignores its argument. The
 * true or false each getter passes therefore has no effect on the answer.
 */
package unnamed;

public class FeatureFlags {

    // Every flag currently resolves to false.
    private static boolean resolveFlag(boolean for_E){
        // The for_E argument is never read, so changing the value a getter passes, or adding a new
        // getter, cannot produce true. A flag can only become true by changing this return.
        return false;
    }

    /**
     * The getters are static and hold no state, so they give the same answer on every call and
     * from any thread.
     */
    public static boolean isFlagA() { return resolveFlag(false); }
    /**
     * This getter passes true but still returns false. EncryptionUtils reads it once at class load
     * into its loggingEnabled field, so that class's logging stays off.
     */
    public static boolean isFlagB() { return resolveFlag(true); }
    public static boolean isFlagC() { return resolveFlag(false); }
    public static boolean isFlagD() { return resolveFlag(true); }
    public static boolean isFlagE() { return resolveFlag(false); }
    public static boolean isFlagF() { return resolveFlag(false); }
    public static boolean isFlagG() { return resolveFlag(false); }
    public static boolean isFlagH() { return resolveFlag(false); }
    public static boolean isFlagI() { return resolveFlag(true); }

    public static boolean isFlagJ() { return resolveFlag(true); }

    public static boolean isFlagK() { return resolveFlag(false); }
    public static boolean isFlagL() { return resolveFlag(false); }
    public static boolean isFlagM() { return resolveFlag(false); }

    public static boolean isFlagN() { return resolveFlag(false); }
    public static boolean isFlagO() { return resolveFlag(false); }

    public static boolean isFlagP() { return resolveFlag(false); }

    /**
     * The toggle getters follow the same pattern: L, M, O, U, V, W and Z pass true, the rest pass
     * false, and all of them return false.
     */
    public static boolean isToggleA() { return resolveFlag(false); }
    public static boolean isToggleB() { return resolveFlag(false); }
    public static boolean isToggleC() { return resolveFlag(false); }
    public static boolean isToggleD() { return resolveFlag(false); }
    public static boolean isToggleE() { return resolveFlag(false); }
    public static boolean isToggleF() { return resolveFlag(false); }
    public static boolean isToggleG() { return resolveFlag(false); }
    public static boolean isToggleH() { return resolveFlag(false); }
    public static boolean isToggleI() { return resolveFlag(false); }
    public static boolean isToggleJ() { return resolveFlag(false); }
    public static boolean isToggleK() { return resolveFlag(false); }
    public static boolean isToggleL() { return resolveFlag(true); }
    public static boolean isToggleM() { return resolveFlag(true); }
    public static boolean isToggleN() { return resolveFlag(false); }
    public static boolean isToggleO() { return resolveFlag(true); }
    public static boolean isToggleP() { return resolveFlag(false); }
    public static boolean isToggleQ() { return resolveFlag(false); }
    public static boolean isToggleR() { return resolveFlag(false); }
    public static boolean isToggleS() { return resolveFlag(false); }
    public static boolean isToggleT() { return resolveFlag(false); }
    public static boolean isToggleU() { return resolveFlag(true); }
    public static boolean isToggleV() { return resolveFlag(true); }
    public static boolean isToggleW() { return resolveFlag(true); }
    public static boolean isToggleX() { return resolveFlag(false); }
    public static boolean isToggleY() { return resolveFlag(false); }
    public static boolean isToggleZ() { return resolveFlag(true); }

    /**
     * These logging and build-type getters all pass false and return false. Each call runs
     * resolveFlag again rather than reading a cached value.
     */
    public static boolean isDebugEnabled() { return resolveFlag(false); }
    public static boolean isLoggingEnabled() { return resolveFlag(false); }
    public static boolean isDebugLogEnabled() { return resolveFlag(false); }
    public static boolean isDebugLoggingEnabled() { return resolveFlag(false); }
    public static boolean isVerboseEnabled() { return resolveFlag(false); }
    public static boolean isVerboseLogEnabled() { return resolveFlag(false); }
    public static boolean isDebugBuild() { return resolveFlag(false); }
    public static boolean isCustomizationLogEnabled() { return resolveFlag(false); }
    public static boolean isPackLoggingEnabled() { return resolveFlag(false); }
    public static boolean isGalleryLoggingEnabled() { return resolveFlag(false); }
    public static boolean isCameraDebugEnabled() { return resolveFlag(false); }
    public static boolean isTestBuild() { return resolveFlag(false); }
    public static boolean isSyncDebugLogEnabled() { return resolveFlag(false); }
    public static boolean isPushLogEnabled() { return resolveFlag(false); }
    public static boolean isNewGroupSupported() { return resolveFlag(false); }
    public static boolean isGroupsLoggingEnabled() { return resolveFlag(false); }
    public static boolean isFineLogEnabled() { return resolveFlag(false); }
    public static boolean isFeatureEnabled() { return resolveFlag(false); }
    public static boolean isExtraLogEnabled() { return resolveFlag(false); }
    public static boolean isErrorLoggingEnabled() { return resolveFlag(false); }
    public static boolean isDebug() { return resolveFlag(false); }
    public static boolean isChannelDebugEnabled() { return resolveFlag(false); }
    public static boolean isBitmapLogEnabled() { return resolveFlag(false); }
    public static boolean isAsyncHandlerLogEnabled() { return resolveFlag(false); }
    /**
     * enabled and isEnabled are separate getters with the same result, and neither is tied to a
     * particular feature within this class.
     */
    public static boolean enabled() { return resolveFlag(false); }
    public static boolean isContactLogEnabled() { return resolveFlag(false); }
    public static boolean isEnabled() { return resolveFlag(false); }
    public static boolean isForceLogEnabled() { return resolveFlag(false); }
    public static boolean isKeypadLogEnabled() { return resolveFlag(false); }
    public static boolean isLogEnabled() { return resolveFlag(false); }
    public static boolean isVerbose() { return resolveFlag(false); }
}
