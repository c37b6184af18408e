/*
 * Stand-in for the Cast SDK's CastMediaControlIntent: the MediaRouter control category under
 * which cast devices (here the presentation displays of this machine) are published.
 */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return CATEGORY_CAST + "/" + applicationId.toUpperCase();
    }
}
