// Part of the host set-up: Robolectric stands in for the Android device that runs the app.
package host;

import javax.net.ssl.SSLContext;
import org.junit.runner.notification.RunListener;

/**
 * Surefire "listener": runs before any Robolectric sandbox exists. Robolectric puts Conscrypt first in
 * the JVM-wide provider list; if the JDK's own TLS (SunJSSE, used by the test HTTPS server) initialises
 * after that, sun.security.ssl.NamedGroup fails (Conscrypt's ECParameters rejects ECFieldF2m) and
 * SunJSSE is dead for the whole JVM. Touching it here, first, avoids that.
 */
public class JsseEarlyInit extends RunListener {
    static {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
            ctx.init(null, null, null);
            ctx.createSSLEngine("localhost", 443);   // loads SSLSessionImpl, SignatureScheme, NamedGroup
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
