/*
 * Supplies what the sign-in code needs under Robolectric. install() registers a JCA provider named
 * AndroidKeyStore, whose key pair generator and key store share the static KEYS map. It also
 * points HttpConnectionFactory.INSTANCE at a MockWebServer. uninstall() removes the provider,
 * clears the keys and restores a plain factory, so nothing carries over to the next test. await()
 * pumps the main looper while polling a condition, and ShadowOcspUtil replaces the OCSP check for
 * any test that lists it in @Config.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.net.Uri;
import android.security.keystore.KeyGenParameterSpec;

import com.ixvano.android.ocsplib.OcspUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import net.HttpConnectionFactory;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the sign-in SDK needs around it under Robolectric: an in-memory "AndroidKeyStore" provider
 * (Robolectric has none), an OCSP check that finds certificates good, and its HTTPS endpoints mapped
 * to a local MockWebServer through the SDK's HttpConnectionFactory.
 */
final class SignInTestHost {
    /**
     * Static because the JCA builds the generator and the key store from class names, so neither
     * can be handed a shared object. Entries are keyed by alias, filled by generateKeyPair and
     * read by FakeKeyStore.
     */
    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();

    private SignInTestHost() {
    }

    /** Installs the key store and sends the SDK's connections to the server, path kept. */
    static void install(MockWebServer server) {
        // Security.addProvider does nothing when a provider with the same name is already
        // registered, so any provider left from an earlier install is removed first.
        Security.removeProvider("AndroidKeyStore");
        // The instance initializer maps service types to class names. The JCA creates those
        // classes reflectively, which is why both are public static classes with no-argument
        // constructors.
        Security.addProvider(new Provider("AndroidKeyStore", "1.0", "in-memory test key store") {
            {
                put("KeyStore.AndroidKeyStore", FakeKeyStore.class.getName());
                put("KeyPairGenerator.RSA", FakeKeyPairGenerator.class.getName());
            }
        });
        HttpConnectionFactory.INSTANCE = new HttpConnectionFactory() {
            @Override
            public HttpURLConnection open(Uri uri) {
                try {
                    return (HttpURLConnection) new URL(server.url(uri.getEncodedPath()).toString()).openConnection();
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /**
     * Removing the provider and clearing KEYS means a key generated in one test is not found in
     * the next.
     */
    static void uninstall() {
        Security.removeProvider("AndroidKeyStore");
        KEYS.clear();
        HttpConnectionFactory.INSTANCE = new HttpConnectionFactory();
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of about 10 ms, roughly five seconds. On timeout it returns
        // without error and leaves failing to the caller's assertions. The condition is tested
        // before each idle, so one that already holds costs no sleep.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // A final idle runs whatever was posted by the work that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    /** The OCSP check finds every certificate good (no network here). */
    @Implements(OcspUtil.class)
    public static class ShadowOcspUtil {
        /**
         * Both methods are static, so the shadow replaces them for every caller once Robolectric
         * instruments the OCSP package.
         */
        @Implementation
        protected static void init(android.content.Context context) {
        }

        @Implementation
        protected static int verifyUrl(String targetUrl, boolean useCache) {
            // No certificate is ever reported revoked or unknown.
            return OcspUtil.STATUS_GOOD;
        }
    }

    /**
     * Ignores key size and randomness and uses only the alias from a KeyGenParameterSpec. The spec
     * form of initialize must run before generateKeyPair: the key-size form leaves the alias null,
     * and ConcurrentHashMap rejects a null key.
     */
    public static class FakeKeyPairGenerator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keysize, SecureRandom random) {
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other AlgorithmParameterSpec type fails here with a ClassCastException.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // Names the JDK's own provider so the lookup cannot resolve back to this class,
                // and makes a real 2048-bit RSA pair.
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(2048);
                KeyPair pair = rsa.generateKeyPair();
                // Stored before returning, so the key store finds the private key under the same
                // alias.
                KEYS.put(alias, pair);
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A read-only view of KEYS. Entries appear only through the generator and go only through
     * engineDeleteEntry or uninstall. No certificates are kept, so certificate queries answer null
     * or false.
     */
    public static class FakeKeyStore extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // The password is ignored, and an unknown alias gives null rather than an exception.
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : pair.getPrivate();
        }

        /**
         * A no-op because nothing is persisted; KeyStore.load must still be called before the
         * other KeyStore methods, as with any key store.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        /**
         * Keys cannot be imported, so the store holds only pairs made by FakeKeyPairGenerator.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Enumerates the concurrent map's live key set, which may reflect aliases added or
            // removed during iteration.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every stored alias is a key entry.
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
