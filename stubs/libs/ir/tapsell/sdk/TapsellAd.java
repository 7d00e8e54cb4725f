/* Stand-in for the Tapsell ad SDK (ir.tapsell.sdk): the ad type the screens declare, never filled. */
package ir.tapsell.sdk;

public class TapsellAd {
}
