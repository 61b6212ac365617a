// Stand-in for the Yodo1 MAS ad SDK's Yodo1Mas (not served here): init reports success, banners do nothing,
// interstitial and rewarded ads count as loaded and showing one posts onAdOpened, (onAdvertRewardEarned,)
// onAdClosed to the current listener on the main looper. TEST HOOK: Yodo1Mas.getInstance().setAdsLoaded(false)
// makes both ad kinds not loaded (showing then does nothing); setAdsLoaded(true) restores the default.
package com.yodo1.mas;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.event.Yodo1MasAdEvent;

public class Yodo1Mas {
    public interface InitListener {
        void onMasInitSuccessful();

        void onMasInitFailed(Yodo1MasError error);
    }

    public interface BannerListener {
        void onAdOpened(Yodo1MasAdEvent event);

        void onAdClosed(Yodo1MasAdEvent event);

        void onAdError(Yodo1MasAdEvent event, Yodo1MasError error);
    }

    public interface InterstitialListener {
        void onAdOpened(Yodo1MasAdEvent event);

        void onAdClosed(Yodo1MasAdEvent event);

        void onAdError(Yodo1MasAdEvent event, Yodo1MasError error);
    }

    public interface RewardListener {
        void onAdOpened(Yodo1MasAdEvent event);

        void onAdvertRewardEarned(Yodo1MasAdEvent event);

        void onAdClosed(Yodo1MasAdEvent event);

        void onAdError(Yodo1MasAdEvent event, Yodo1MasError error);
    }

    private static final Yodo1Mas INSTANCE = new Yodo1Mas();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean adsLoaded = true;
    private BannerListener bannerListener;
    private InterstitialListener interstitialListener;
    private RewardListener rewardListener;

    public static Yodo1Mas getInstance() { return INSTANCE; }

    public void setAdsLoaded(boolean loaded) { adsLoaded = loaded; }

    /**
     * Ignores the activity and app key and always posts onMasInitSuccessful in this stub, unlike
     * the real SDK, which initializes with that key and can call onMasInitFailed.
     */
    public void init(Activity activity, String appKey, final InitListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() { if (listener != null) listener.onMasInitSuccessful(); }
        });
    }

    public void setBannerListener(BannerListener listener) { bannerListener = listener; }

    /**
     * Empty body in this stub, so no banner shows and the banner listener is never called, unlike
     * the real SDK, which displays a banner ad.
     */
    public void showBannerAd(Activity activity) { }

    public void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }

    /**
     * Gives the test flag rather than real load state.
     */
    public boolean isInterstitialAdLoaded() { return adsLoaded; }

    public void showInterstitialAd(Activity activity) {
        if (!adsLoaded) return;
        final Yodo1MasAdEvent event = new Yodo1MasAdEvent();
        main.post(() -> { if (interstitialListener != null) interstitialListener.onAdOpened(event); });
        main.post(() -> { if (interstitialListener != null) interstitialListener.onAdClosed(event); });
    }

    public void setRewardListener(RewardListener listener) { rewardListener = listener; }

    public boolean isRewardedAdLoaded() { return adsLoaded; }

    public void showRewardedAd(Activity activity) {
        if (!adsLoaded) return;
        final Yodo1MasAdEvent event = new Yodo1MasAdEvent();
        main.post(() -> { if (rewardListener != null) rewardListener.onAdOpened(event); });
        main.post(() -> { if (rewardListener != null) rewardListener.onAdvertRewardEarned(event); });
        main.post(() -> { if (rewardListener != null) rewardListener.onAdClosed(event); });
    }
}
