/*
 * A single static entry point chains two asynchronous User Messaging Platform calls: the
 * consent-information update runs first, and only its success callback goes on to the form, so
 * whether a form is needed is decided on refreshed status.
 */
package ads;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's consent for ads: asks the consent service for the current consent
 * information, then shows its consent form when the service says that one is required.
 * Errors leave the consent as it was; ads are requested either way.
 */
public class AdConsent {

    public static void gatherConsent(final Activity activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // The parameters come from a default builder with no extra settings, and both error
        // callbacks are empty lambdas, so the caller is never told of a failure or of a form
        // shown.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> { }),
                requestError -> { });
    }
}
