// Stand-in for Google's consent library ConsentForm (not served here): nothing is displayed. load() posts
// onConsentFormLoaded; show() posts onConsentFormOpened, then onConsentFormClosed(UNKNOWN, false), on the
// main looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private ConsentForm(ConsentFormListener listener) { this.listener = listener; }

    public void load() {
        main.post(() -> { if (listener != null) listener.onConsentFormLoaded(); });
    }

    /**
     * Displays nothing and always reports UNKNOWN, not ad-free; the real form shows a dialog and
     * reports the user's choice.
     */
    public void show() {
        main.post(() -> { if (listener != null) listener.onConsentFormOpened(); });
        main.post(() -> { if (listener != null) listener.onConsentFormClosed(ConsentStatus.UNKNOWN, Boolean.FALSE); });
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) { }

        public Builder withListener(ConsentFormListener listener) { this.listener = listener; return this; }

        public Builder withPersonalizedAdsOption() { return this; }

        public Builder withNonPersonalizedAdsOption() { return this; }

        public ConsentForm build() { return new ConsentForm(listener); }
    }
}
