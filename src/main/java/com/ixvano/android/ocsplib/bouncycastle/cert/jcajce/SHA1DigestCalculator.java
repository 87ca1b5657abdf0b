/*
 * Computes SHA-1 digests through BouncyCastle's DigestCalculator interface. Callers write their
 * data into the stream from getOutputStream, then getDigest hashes everything buffered so far and
 * clears the buffer, so one instance can produce several digests in turn. The algorithm identifier
 * is always SHA-1 with NULL parameters, whatever digest was passed in, so the digest given must
 * really be SHA-1.
 */
package com.ixvano.android.ocsplib.bouncycastle.cert.jcajce;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DigestCalculator;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * SHA-1 {@link DigestCalculator} over a JCA {@link MessageDigest}, used to build OCSP certificate ids.
 */
public class SHA1DigestCalculator implements DigestCalculator {

    private static final AlgorithmIdentifier ALGORITHM =
            new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);

    private final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    private final MessageDigest digest;

    /**
     * @param digest a SHA-1 message digest
     */
    public SHA1DigestCalculator(MessageDigest digest) {
        this.digest = digest;
    }

    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return ALGORITHM;
    }

    @Override
    public OutputStream getOutputStream() {
        return bOut;
    }

    @Override
    public byte[] getDigest() {
        // digest(byte[]) also resets the MessageDigest, and the buffer is reset next, so the
        // following digest starts from empty input.
        byte[] result = digest.digest(bOut.toByteArray());
        bOut.reset();
        return result;
    }
}
