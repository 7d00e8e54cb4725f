// Part of the host set-up: Robolectric stands in for the Android device that runs the app.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.robolectric.shadows.ShadowMediaPlayer;

public class Host {

    /**
     * What the device gives the app before it starts: the backend (the stand-in, fresh from its
     * seed data) and media that plays (every MediaPlayer source is known, 5 s long).
     */
    public static BackendServer setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        BackendServer server = BackendServer.start();
        server.reset();
        return server;
    }

    /**
     * Runs the main thread's queue until done holds: network answers arrive on other threads and
     * reach the screens through runOnUiThread. Throws after 15 s.
     */
    public static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main thread");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
