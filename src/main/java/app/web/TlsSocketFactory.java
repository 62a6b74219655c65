/*
 * Creates SSL sockets from its own TLS SSLContext. That context is set up with a single
 * PlatformTrustManager and the default key managers and random source. Each createSocket variant
 * uses that context's socket factory when the context exists. Otherwise it falls back to the
 * platform default SSLSocketFactory. The constructor makes two attempts to build the context, so
 * ctx stays null only if both fail.
 */
package app.web;

import android.content.Context;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Marked volatile so that every thread sees the value set in the constructor; it stays null if
     * neither initialization attempt succeeds.
     */
    public volatile SSLContext ctx = null;

    public TlsSocketFactory(Context context) {
        // The trust manager gets a reference to this factory before construction has finished.
        final TrustManager[] tm = new TrustManager[]{ new PlatformTrustManager(this) };

        try {
            ctx = SSLContext.getInstance("TLS");
            // Passing null for key managers and random source lets SSLContext use its defaults.
            ctx.init(null,tm, null);
        }
        catch (Exception exception) {
            Log.e("TlsSocketFactory", "TLS context failed", exception);

            // Second attempt with a fresh TLS context
            try {
                // This retry builds a fresh context; if getInstance or init fails again, ctx keeps
                // whatever value it had when that attempt threw.
                ctx = SSLContext.getInstance("TLS");
                ctx.init(null,tm, null);
            }
            catch (Exception exception_tls) {
                Log.e("TlsSocketFactory", "TLS context failed", exception_tls);
            }
        }
    }

    @Override
    public synchronized String[] getDefaultCipherSuites() {
        return null;
    }

    @Override
    public synchronized String[] getSupportedCipherSuites() {
        return null;
    }

    @Override
    public synchronized Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This is the layered form used to wrap an existing connection; autoClose decides whether
        // closing the SSL socket also closes s.
        if (ctx != null)
            return ctx.getSocketFactory().createSocket(s, host, port, autoClose);
        else
            return getDefault().createSocket(host, port);
    }

    @Override
    public synchronized Socket createSocket(String host, int port) throws IOException {
        if (ctx != null)
            return ctx.getSocketFactory().createSocket(host, port);
        else
            return getDefault().createSocket(host, port);
    }

    @Override
    public synchronized Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        if (ctx != null)
            return ctx.getSocketFactory().createSocket(host, port, localHost, localPort);
        else
            return getDefault().createSocket(host, port);
    }

    @Override
    public synchronized Socket createSocket(InetAddress host, int port) throws IOException {
        if (ctx != null)
            return ctx.getSocketFactory().createSocket(host, port);
        else
            return getDefault().createSocket(host, port);
    }

    @Override
    public synchronized Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        // Unlike the other fallbacks, this one passes along the local address and port.
        if (ctx != null)
            return ctx.getSocketFactory().createSocket(address, port, localAddress, localPort);
        else
            return getDefault().createSocket(address, port, localAddress, localPort);
    }
}
