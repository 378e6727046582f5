// Stand-in for Play services' security ProviderInstaller: the platform's provider is used as it is.
package com.google.android.gms.security;

import android.content.Context;

public class ProviderInstaller {
    /** Nothing to install */
    public static void installIfNeeded(Context context) {
    }
}
