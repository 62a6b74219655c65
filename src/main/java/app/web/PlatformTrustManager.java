/*
 * Checks certificate chains against the device's CA store by wrapping the platform's default X509
 * trust manager. The constructor looks it up once; each check then delegates to it or, when none
 * was found, throws CertificateException, and getAcceptedIssuers reports its issuers or an empty
 * array.
 */
package app.web;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Validates certificates with the platform's default trust manager
public class PlatformTrustManager implements X509TrustManager {
    /**
     * Set only in the constructor; null means the lookup found nothing usable.
     */
    private X509TrustManager platformTrustManager;

    /**
     * Takes the first X509TrustManager from the default factory; init with a null KeyStore selects
     * the system's default CA store.
     */
    public PlatformTrustManager(TlsSocketFactory factory) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    platformTrustManager = (X509TrustManager) trustManager;
                    // The first X509TrustManager found is kept; any later ones are ignored.
                    break;
                }
            }
        } catch (GeneralSecurityException e) {
            // A lookup failure, or finding no X509TrustManager, leaves this null; every check then
            // throws, so handshakes fail rather than pass.
            platformTrustManager = null;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformTrustManager == null) {
            throw new CertificateException("No trust manager available");
        }
        // Returning normally accepts the chain; the platform manager rejects it by throwing
        // CertificateException, which reaches the caller unchanged.
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformTrustManager == null) {
            throw new CertificateException("No trust manager available");
        }
        // Same rule for server chains: a normal return accepts, an exception rejects.
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (platformTrustManager == null) {
            // With no platform manager, an empty issuer array is returned rather than null.
            return new X509Certificate[0];
        }
        // The platform's list of trusted CA certificates.
        return platformTrustManager.getAcceptedIssuers();
    }
}
