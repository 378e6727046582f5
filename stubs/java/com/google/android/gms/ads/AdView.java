// Stand-in for the mobile ads SDK's AdView: a plain view of its ad size with no ad network behind it, so every load
// reports a failure with the network error code to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private AdSize size;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        size = adSize;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR));
            }
        });
    }

    /** Takes the space of its ad size (none before a size is set). */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(size == null ? 0 : resolveSize(Math.round(size.width * density), widthSpec),
                size == null ? 0 : resolveSize(Math.round(size.height * density), heightSpec));
    }

    public void pause() {
    }

    public void resume() {
    }

    /** Drops any load result not yet reported. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }
}
