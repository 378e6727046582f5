// Stand-in for the User Messaging Platform consent service's entry point. It holds no consent forms.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    /** Shows the form only when consent is required; with no form to show, reports dismissal at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Never shows a form, unlike the real SDK, which shows one when consent is required.
        listener.onConsentFormDismissed(null);
    }
}
