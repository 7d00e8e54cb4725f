/* Stand-in for the Pushe push-notification SDK (co.ronash.pushe), a service not rebuilt here. */
package co.ronash.pushe;

import android.content.Context;

public class Pushe {
    public static void initialize(Context context, boolean showDialog) {
    }
}
