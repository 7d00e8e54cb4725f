/* Stand-in for the Tapsell ad SDK: holds the banner view inflated into the app's ad container. */
package ir.tapsell.sdk.nativeads;

import android.view.View;

public class TapsellNativeBannerViewManager {
    final View banner;

    TapsellNativeBannerViewManager(View banner) {
        this.banner = banner;
    }
}
