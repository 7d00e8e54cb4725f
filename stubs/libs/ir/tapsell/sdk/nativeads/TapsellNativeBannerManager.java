/*
 * Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), an ad service that is not rebuilt here. The
 * builder inflates the app's banner template into the given parent; no ad is ever served, so
 * getAd always answers onFailed and bindAd has nothing to show.
 */
package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.tapsell.sdk.AdRequestCallback;

public class TapsellNativeBannerManager {

    public static void getAd(Context context, String zoneId, AdRequestCallback callback) {
        callback.onFailed("no ad network here");
    }

    public static void bindAd(Context context, TapsellNativeBannerViewManager manager, String zoneId, String adId) {
    }

    public static class Builder {
        private ViewGroup parent;
        private int contentTemplate;

        public Builder setParentView(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public Builder setContentViewTemplate(int layoutRes) {
            this.contentTemplate = layoutRes;
            return this;
        }

        public Builder setAppInstallationViewTemplate(int layoutRes) {
            return this;
        }

        public TapsellNativeBannerViewManager inflateTemplate(Context context) {
            View banner = LayoutInflater.from(context).inflate(contentTemplate, parent, false);
            parent.addView(banner);
            return new TapsellNativeBannerViewManager(banner);
        }
    }
}
