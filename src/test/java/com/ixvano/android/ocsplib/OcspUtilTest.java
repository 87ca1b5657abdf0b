/*
 * Checks OcspUtil.verifyCert against a MockWebServer that acts as the OCSP responder. The
 * certificate helper builds either a self-signed CA with no OCSP URL or a leaf signed by the CA
 * key whose Authority Information Access extension points at the mock server. The answer helper
 * builds a successful basic OCSP response, signed by the CA, for one serial and one status.
 * Responses are queued in the same order as the verifyCert calls, so each call takes the next
 * answer. OcspUtil.init runs before any check, and the cache test clears the cache first so that
 * no stored status can answer in place of the server.
 */
package com.ixvano.android.ocsplib;

import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.jcajce.JcaBasicOCSPRespBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The OCSP check of a certificate whose responder (named in the certificate) is a local server
 * answering with a response signed by the issuer.
 */
@RunWith(RobolectricTestRunner.class)
public class OcspUtilTest {

    /**
     * One day in milliseconds. It sets the validity windows of certificates and answers as now
     * minus a day through now plus a day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void responderAnswersGoodAndRevoked() throws Exception {
        OcspUtil.init(RuntimeEnvironment.getApplication());
        // EC keys, to match the SHA256withECDSA signers used for the certificates and the OCSP
        // answers.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        KeyPair caKeys = generator.generateKeyPair();
        KeyPair leafKeys = generator.generateKeyPair();
        // Passing a null URL makes the subject equal to the issuer, so the CA is self-signed under
        // its own key, with serial 1.
        X509Certificate ca = certificate(new X500Name("CN=Test CA"), caKeys, caKeys, BigInteger.ONE, null);
        try (MockWebServer responder = new MockWebServer()) {
            responder.start();
            String url = responder.url("/ocsp").toString();
            // Both leaves share the issuer name and the leaf key pair and differ only in serial. A
            // CertificateID is made from the issuer hashes plus the serial, so the serial alone
            // tells the two answers apart.
            X509Certificate good = certificate(new X500Name("CN=Test CA"), leafKeys, caKeys, BigInteger.valueOf(0x1234), url);
            X509Certificate revoked = certificate(new X500Name("CN=Test CA"), leafKeys, caKeys, BigInteger.valueOf(0x5678), url);
            // Queue order matches the calls below: the GOOD answer serves the first verifyCert
            // call and the revoked answer serves the second.
            responder.enqueue(answer(ca, caKeys, good, CertificateStatus.GOOD));
            responder.enqueue(answer(ca, caKeys, revoked, new RevokedStatus(new Date(), CRLReason.keyCompromise)));

            assertEquals(OcspUtil.STATUS_GOOD, OcspUtil.verifyCert(good, ca, false));
            assertEquals(OcspUtil.STATUS_REVOKED, OcspUtil.verifyCert(revoked, ca, false));
            // Each answer was accepted at once (a rejected one is asked for again by POST).
            assertEquals(2, responder.getRequestCount());
        }
    }

    @Test
    public void cachedStatusBelongsToItsOwnSerial() throws Exception {
        OcspUtil.init(RuntimeEnvironment.getApplication());
        // Keeps a status cached by an earlier check, such as one from the other test, from
        // answering these lookups without a request.
        OcspUtil.deleteCache();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        KeyPair caKeys = generator.generateKeyPair();
        KeyPair leafKeys = generator.generateKeyPair();
        X509Certificate ca = certificate(new X500Name("CN=Test CA"), caKeys, caKeys, BigInteger.ONE, null);
        try (MockWebServer responder = new MockWebServer()) {
            responder.start();
            String url = responder.url("/ocsp").toString();
            // Serial 12 (hex) is a prefix of serial 123 (hex).
            X509Certificate revoked = certificate(new X500Name("CN=Test CA"), leafKeys, caKeys, BigInteger.valueOf(0x123), url);
            X509Certificate good = certificate(new X500Name("CN=Test CA"), leafKeys, caKeys, BigInteger.valueOf(0x12), url);
            long now = System.currentTimeMillis();
            // thisUpdate a day back and nextUpdate a day ahead give the answer a validity window
            // that covers now. That lets the status be kept once the true flag is passed.
            responder.enqueue(answer(ca, caKeys, revoked, new RevokedStatus(new Date(now - DAY), CRLReason.keyCompromise),
                    new Date(now - DAY), new Date(now + DAY)));
            responder.enqueue(answer(ca, caKeys, good, CertificateStatus.GOOD, new Date(now - DAY), new Date(now + DAY)));

            // With the true flag the revoked status for serial 0x123 may be cached. The next check
            // must still come back GOOD, so the entry for 0x123 cannot match serial 0x12.
            assertEquals(OcspUtil.STATUS_REVOKED, OcspUtil.verifyCert(revoked, ca, true));
            assertEquals(OcspUtil.STATUS_GOOD, OcspUtil.verifyCert(good, ca, true));
        }
    }

    /**
     * Validity runs from a day before now to a day after. The subject is the issuer name when
     * there is no URL, and otherwise "CN=leaf " followed by the serial in decimal, so serial 0x12
     * gives "CN=leaf 18".
     */
    private static X509Certificate certificate(X500Name issuer, KeyPair subject, KeyPair signer,
                                               BigInteger serial, String ocspUrl) throws Exception {
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, serial,
                new Date(now - DAY), new Date(now + DAY),
                ocspUrl == null ? issuer : new X500Name("CN=leaf " + serial), subject.getPublic());
        if (ocspUrl != null) {
            // A non-critical AIA extension with a single id-ad-ocsp entry that carries the
            // responder URL as a URI general name. It is the only place in the certificate where
            // the mock server's address appears.
            builder.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(
                    new AccessDescription(AccessDescription.id_ad_ocsp,
                            new GeneralName(GeneralName.uniformResourceIdentifier, ocspUrl))));
        }
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(signer.getPrivate())));
    }

    private static MockResponse answer(X509Certificate ca, KeyPair caKeys, X509Certificate target,
                                       CertificateStatus status) throws Exception {
        // Short form: thisUpdate is now and there is no nextUpdate, so the answer gives no time
        // until which it stays valid.
        return answer(ca, caKeys, target, status, new Date(), null);
    }

    private static MockResponse answer(X509Certificate ca, KeyPair caKeys, X509Certificate target,
                                       CertificateStatus status, Date thisUpdate, Date nextUpdate) throws Exception {
        // SHA-1 is used for the CertificateID hashes of the issuer name and key. It is also handed
        // to the response builder, which uses it to derive the responder ID from the CA public
        // key.
        DigestCalculator sha1 = new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1);
        BasicOCSPRespBuilder builder = new JcaBasicOCSPRespBuilder(ca.getPublicKey(), sha1);
        // The ID combines the CA certificate's name and key hashes with the target's serial, so
        // this single response speaks only for that serial under that issuer.
        builder.addResponse(new CertificateID(sha1, new JcaX509CertificateHolder(ca), target.getSerialNumber()), status,
                thisUpdate, nextUpdate);
        // Signed with the CA private key. The null means no certificates are attached to the
        // answer, producedAt is now, and the whole answer is wrapped with SUCCESSFUL status and
        // DER-encoded.
        byte[] body = new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL,
                builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(caKeys.getPrivate()), null, new Date()))
                .getEncoded();
        // Sends the encoded answer as the body with the OCSP response content type.
        return new MockResponse().setHeader("Content-Type", "application/ocsp-response").setBody(new Buffer().write(body));
    }
}
