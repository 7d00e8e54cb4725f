/* Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), an ad service that is not rebuilt here. */
package ir.tapsell.sdk;

public interface AdRequestCallback {
    void onResponse(String[] adIds);

    void onFailed(String message);
}
