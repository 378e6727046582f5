// Stand-in for the mobile ads SDK's LoadAdError (x1.m_2 is its short-named supertype): the failure code of a load.
package com.google.android.gms.ads;

public class LoadAdError extends x1.m_2 {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
