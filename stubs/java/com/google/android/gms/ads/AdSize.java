// Stand-in for the mobile ads SDK's AdSize (also named x1.g_2, which extends it): a banner's size in dp.
package com.google.android.gms.ads;

public class AdSize {
    /** BANNER */
    public static final AdSize i = new AdSize(320, 50);

    final int width, height;

    protected AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
