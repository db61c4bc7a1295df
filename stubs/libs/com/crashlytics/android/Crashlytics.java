// Stand-in for Crashlytics (for this build): reports nothing; the calls are no-ops.
package com.crashlytics.android;

public class Crashlytics {

    /**
     * The identifier is ignored here, unlike Crashlytics, which attaches it to crash reports.
     */
    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }
}
