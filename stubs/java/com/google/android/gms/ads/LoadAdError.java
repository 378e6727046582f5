// Stand-in for the mobile ads SDK's LoadAdError: the failure code of a load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
