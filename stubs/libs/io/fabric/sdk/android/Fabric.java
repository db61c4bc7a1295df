// Stand-in for Fabric (for this build): nothing initialises it, so it reports not initialised.
package io.fabric.sdk.android;

public class Fabric {

    /**
     * Always false here. Fabric reports true once Fabric.with has run.
     */
    public static boolean isInitialized() {
        return false;
    }
}
