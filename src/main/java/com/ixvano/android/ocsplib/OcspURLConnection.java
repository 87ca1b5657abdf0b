/*
 * Wraps an HttpURLConnection so that HTTPS connections check the server certificate with OCSP, and
 * optionally with certificate pins, before the wrapped connection is opened. connect(flag) takes
 * an SSLSocketFactory from getSSLSocketFactory. That method builds one factory per combination of
 * the cache setting and whether flag is 2, and keeps each in a static field shared by all
 * instances. Each factory's trust manager runs the platform's default checks and then
 * OcspUtil.verifyCert. When OcspUtil reports that pinning is enabled, one shared hostname verifier
 * adds a pin check after normal hostname matching. OcspUtil must be initialized before connect,
 * and setUseCache only affects connect calls made after it.
 */
package com.ixvano.android.ocsplib;

import android.annotation.SuppressLint;

import com.ixvano.android.ocsplib.exception.OcspLibraryException;
import com.ixvano.android.ocsplib.exception.OcspParameterException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

@SuppressLint("NewApi")
public class OcspURLConnection {

    /**
     * Guards the four cached socket factories so that concurrent connect calls create each one at
     * most once.
     */
    private final static Object getSSLSocketFactory_lock = new Object();

    /**
     * Guards the lazy creation of sHostnameVerifier.
     */
    private final static Object getHostnameVerifier_lock = new Object();

    /**
     * The four factories are keyed by the cache setting and by whether flag equals 2. Each is
     * created on first need and then reused for the life of the process, and its trust manager
     * keeps the cache and flag values it was created with.
     */
    private static SSLSocketFactory sSocketFactory_withCache;

    private static SSLSocketFactory sSocketFactory_withCache_ignoreError;

    private static SSLSocketFactory sSocketFactory_withoutCache;

    private static SSLSocketFactory sSocketFactory_withoutCache_ignoreError;

    /**
     * Created once by getHostNameVerifier and shared by every instance, since it holds no
     * per-connection state.
     */
    private static HostnameVerifier sHostnameVerifier;

    /**
     * Configured and opened by connect; only an HttpsURLConnection gets the OCSP socket factory
     * and verifier.
     */
    private final HttpURLConnection mUrlConnection;

    /**
     * Read only inside connect when a socket factory is chosen, so a change made after connect
     * does not affect that connection.
     */
    private boolean mIsUseCache = true;

    /**
     * Constructor
     * @param urlConnection HttpURLConnection
     */
    public OcspURLConnection(final HttpURLConnection urlConnection) {
        mUrlConnection = urlConnection;
    }

    /**
     * Set whether to use OcspCache.
     * @param useCache true(default): Use ocsp cache, false: Do not use ocsp cache.
     */
    public void setUseCache(boolean useCache) {
        LogUtil.d("setUseCache() start");
        LogUtil.d("useCache : " + useCache);
        mIsUseCache = useCache;
        LogUtil.d("setUseCache() end");
    }

    /**
     * Builds a TLS context whose only trust manager is the OCSP-checking one from
     * X509ExtendedTrustManagerUtil, so every server chain seen by sockets from this factory goes
     * through it.
     */
    private SSLSocketFactory createSSLSocketFactory(boolean isUseCache, final int flag) throws GeneralSecurityException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null,
                new TrustManager[] { X509ExtendedTrustManagerUtil.createTrustManager(isUseCache, flag) },
                new SecureRandom());
        return sslContext.getSocketFactory();
    }


    /**
     * Lazily creates the shared verifier under its lock; it captures nothing from this instance,
     * so one object serves every connection.
     */
    private HostnameVerifier getHostNameVerifier() {
        synchronized (getHostnameVerifier_lock) {
            if (sHostnameVerifier == null) {
                sHostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // The platform's default verifier runs first, and pins are checked only
                        // when the hostname already matches; a mismatch returns false without
                        // reading the certificates.
                        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
                        boolean hostnameVerifyResult = verifier.verify(hostname, session);
                        if (hostnameVerifyResult) {
                            //If hostname verification is success, then check certification pins.
                            hostnameVerifyResult = false;
                            // The result is reset to false so that every failure below rejects the
                            // host: no chain could be built, the peer certificates are
                            // unavailable, or the pin check throws a parameter error.
                            List<X509Certificate> certList;
                            try {
                                // OcspUtil builds the chain used for pin matching from the
                                // certificates the server presented; null means it could not build
                                // one.
                                certList = OcspUtil.getTrustedChain(session.getPeerCertificates());
                                if (certList == null) {
                                    LogUtil.d("Failed to generate certificate chain.");
                                } else {
                                    hostnameVerifyResult = OcspUtil.checkPins(certList, hostname);
                                }
                            } catch (final SSLPeerUnverifiedException e) {
                                LogUtil.d("Failed to get certificates from server.");
                            } catch (final OcspParameterException e) {
                                LogUtil.d("Failed to check pinning certificates.");
                            }
                        }
                        // For example, a matching hostname whose pins pass gives true, while a
                        // matching hostname whose getPeerCertificates call throws gives false.
                        return hostnameVerifyResult;
                    }
                };
            }
            return sHostnameVerifier;
        }
    }

    /**
     * Returns one of the four cached factories. Every flag other than 2 shares the strict factory,
     * so connect(0) and connect(3) with the cache on both get sSocketFactory_withCache. If
     * creation throws, the field stays null and the next call tries again.
     */
    private SSLSocketFactory getSSLSocketFactory(boolean isUseCache, int flag) throws GeneralSecurityException {

        synchronized (getSSLSocketFactory_lock) {
            if (isUseCache) {
                if (flag == 2) {
                    if (sSocketFactory_withCache_ignoreError == null) {
                        sSocketFactory_withCache_ignoreError = createSSLSocketFactory(isUseCache, flag);
                    }
                    return sSocketFactory_withCache_ignoreError;
                } else {
                    if (sSocketFactory_withCache == null) {
                        sSocketFactory_withCache = createSSLSocketFactory(isUseCache, flag);
                    }
                    return sSocketFactory_withCache;
                }
            } else {
                if (flag == 2) {
                    if (sSocketFactory_withoutCache_ignoreError == null) {
                        sSocketFactory_withoutCache_ignoreError = createSSLSocketFactory(isUseCache, flag);
                    }
                    return sSocketFactory_withoutCache_ignoreError;
                } else {
                    if (sSocketFactory_withoutCache == null) {
                        sSocketFactory_withoutCache = createSSLSocketFactory(isUseCache, flag);
                    }
                    return sSocketFactory_withoutCache;
                }
            }
        }
    }

    /**
     * Uses flag 0, which runs the OCSP check and fails the connection on any OCSP error.
     */
    public void connect() throws IOException {
        connect(0);
    }

    /**
     * Open a communication link to the resource referenced
     * The SSLSocketFactory which verifies certificate with OCSP is set to HttpsURLConnection;
     * then call {@link HttpURLConnection#connect()}.
     * If failed to set SSLSocketFactory, throw SSLPeerUnverifiedException unless OCSP errors are ignored.
     * @param flag 1: skip the OCSP check, 2: ignore OCSP errors.
     * @throws IOException - if an I/O error occurs while opening the connection.
     */
    public void connect(int flag) throws IOException {
        LogUtil.d("connect() start");
        LogUtil.d("flag : " + flag);

        // This check comes first, so even flag 1 and plain HTTP connections fail here when
        // OcspUtil is not initialized. SSLPeerUnverifiedException is an IOException, which matches
        // the signature of connect.
        if (!OcspUtil.isInitialized()) {
            LogUtil.d("OcspUtil has not been initialized.");
            throw new SSLPeerUnverifiedException("OcspUtil has not been initialized.");
        }
        // With flag 1 the connection keeps whatever socket factory and hostname verifier it
        // already had.
        if (flag == 1) {
            LogUtil.d("FLAG_NO_OCSP_CHECK found. Skip OCSP check.");

        } else {
            // A plain HTTP connection gets no socket factory and opens without any certificate
            // check.
            if (mUrlConnection instanceof HttpsURLConnection) {
            	try {
                    ((HttpsURLConnection) mUrlConnection).setSSLSocketFactory(getSSLSocketFactory(mIsUseCache, flag));
                    // The pinning verifier is set only after the socket factory has been set; if
                    // factory creation throws, neither is set.
                    if (OcspUtil.isPinningCertificatesEnabled()) {
                        ((HttpsURLConnection) mUrlConnection).setHostnameVerifier(getHostNameVerifier());
                    }
                } catch (final GeneralSecurityException e) {
                    LogUtil.d("Failed to create socket factory. " + e.getMessage());
                    // With flag 2 a factory failure is only logged, and the connection still opens
                    // with its existing socket factory, so no OCSP check runs on it.
                    if (flag != 2) {
                        throw new SSLPeerUnverifiedException("Failed to create socket factory. " + e.getMessage());
                    }
                    LogUtil.d("FLAG_IGNORE_OCSP_ERROR is set. Ignore error.");
                }
            } else {
                LogUtil.d("Connection is HTTP.");
            }
        }
        LogUtil.d("Connect to server...");
        // The trust manager's checks run during the TLS handshake started here, so a rejected
        // certificate surfaces from this call as an IOException rather than from the setup above.
        mUrlConnection.connect();

        LogUtil.d("connect() end");
    }

    /**
     * Utility class for X509TrustManager.
     */
    private static final class X509TrustManagerUtil {

        /**
         * Takes the first X509TrustManager from the default factory. Initializing with a null
         * KeyStore makes it use the platform's default trusted certificates.
         */
        private static X509TrustManager createDefaultTrustManager() throws GeneralSecurityException {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final TrustManager[] trustManagers = factory.getTrustManagers();
            for (final TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            // Reached when the factory returns no X509TrustManager, including when it returns an
            // empty array.
            throw new GeneralSecurityException("X509TrustManager is not found in "
                    + Arrays.toString(trustManagers));
        }

        /**
         * The returned manager's server check runs the default validation and then OCSP, while
         * client checks and accepted issuers are forwarded unchanged.
         */
        static X509TrustManager createTrustManager(final boolean isUseCache, final int flag) throws GeneralSecurityException {
            // Set certificate validation if standard certificate validation is success.
            final X509TrustManager defaultTm = createDefaultTrustManager();
            return new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
                    defaultTm.checkClientTrusted(x509Certificates, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
                    // Default TrustManager may throw CertificationException.
                    // checkServerTrusted() will throw above exception when certificate file has a problem.
                    defaultTm.checkServerTrusted(x509Certificates, authType);

                    boolean result;
                    try {
                        // verifyCert receives null as its second argument and the cache setting
                        // captured at creation; 0 means valid and any other value rejects the
                        // chain.
                        result = (OcspUtil.verifyCert(x509Certificates, null, isUseCache) == 0) ? true : false;
                    } catch (final OcspLibraryException e) {
                        LogUtil.d("Failed to verify server certificate. " + e.getMessage());
                        // Flag 2 can only forgive an exception from verifyCert. A nonzero result
                        // still rejects the chain, and a failure in the default check above is
                        // never forgiven.
                        if (flag == 2) {
                            LogUtil.d("FLAG_IGNORE_OCSP_ERROR is set. Ignore error.");
                            result = true;
                        } else {
                            throw new CertificateException("Failed to verify server certificate. (" + e.getMessage() + ")", e);
                        }
                    }
                    if (!result) {
                        LogUtil.d("Certificate is not valid.");
                        throw new CertificateException("Certificate is not valid.");
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTm.getAcceptedIssuers();
                }
            };
        }
    }

    /**
     * Utility class for X509ExtendedTrustManager.
     * Each method is delegated to the default trust manager.
     */
    private static final class X509ExtendedTrustManagerUtil {

        /**
         * Same lookup as in X509TrustManagerUtil, but it requires an X509ExtendedTrustManager so
         * that the Socket and SSLEngine overloads can be forwarded.
         */
        private static X509ExtendedTrustManager createDefaultTrustManager() throws GeneralSecurityException {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final TrustManager[] trustManagers = factory.getTrustManagers();
            for (final TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509ExtendedTrustManager) {
                    return (X509ExtendedTrustManager) trustManager;
                }
            }
            throw new GeneralSecurityException("X509TrustManager is not found in "
                    + Arrays.toString(trustManagers));
        }

        static X509ExtendedTrustManager createTrustManager(final boolean isUseCache, final int flag) throws GeneralSecurityException {
            // Set certificate validation if standard certificate validation is success.
            final X509ExtendedTrustManager defaultTm = createDefaultTrustManager();
            // Only the Socket overload of checkServerTrusted adds the OCSP step. The SSLEngine and
            // two-argument overloads forward to the default manager alone, so which overload the
            // TLS stack calls decides whether OCSP runs.
            return new X509ExtendedTrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String authType, Socket socket)
                        throws CertificateException {
                    defaultTm.checkClientTrusted(x509Certificates, authType, socket);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String authType, Socket socket)
                        throws CertificateException {
                    // Default TrustManager may throw CertificationException.
                    // checkServerTrusted() will throw above exception when certificate file has a problem.
                    defaultTm.checkServerTrusted(x509Certificates, authType, socket);

                    boolean result;
                    try {
                        // For example, if verifyCert returns 0 the handshake continues, and if it
                        // returns any nonzero value the check below throws "Certificate is not
                        // valid.".
                        result = (OcspUtil.verifyCert(x509Certificates, null, isUseCache) == 0) ? true : false;
                    } catch (final OcspLibraryException e) {
                        LogUtil.d("Failed to verify server certificate. " + e.getMessage());
                        // For example, with flag 2 a verifyCert exception sets result to true and
                        // the chain is accepted, while with flag 0 it becomes a
                        // CertificateException that wraps the cause.
                        if (flag == 2) {
                            LogUtil.d("FLAG_IGNORE_OCSP_ERROR is set. Ignore error.");
                            result = true;
                        } else {
                            throw new CertificateException("Failed to verify server certificate. (" + e.getMessage() + ")", e);
                        }
                    }
                    if (!result) {
                        LogUtil.d("Certificate is not valid.");
                        throw new CertificateException("Certificate is not valid.");
                    }
                }

                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String authType, SSLEngine sslEngine)
                        throws CertificateException {
                    defaultTm.checkClientTrusted(x509Certificates, authType, sslEngine);
                }

                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String authType)
                        throws CertificateException {
                    defaultTm.checkClientTrusted(x509Certificates, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String authType, SSLEngine sslEngine)
                        throws CertificateException {
                    defaultTm.checkServerTrusted(x509Certificates, authType, sslEngine);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                    defaultTm.checkServerTrusted(x509Certificates, s);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // The issuers come from the default manager, so the OCSP layer does not change
                    // which certificate authorities are advertised.
                    return defaultTm.getAcceptedIssuers();
                }
            };
        }
    }
}
