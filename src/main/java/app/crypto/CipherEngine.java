/*
 * Encrypts or decrypts one fixed piece of text with AES-256-CBC, using the string handed to
 * doCipher as the passphrase. doCipher stores that passphrase in a field and picks encrypt or
 * decrypt by the mode fixed at construction. Both paths call runCipher, which derives the key and
 * IV from the passphrase and an 8-byte salt through deriveKeyAndIv. Encrypted output is Base64 of
 * "Salted__", the salt and the cipher text, decrypt reads that layout back, and failures are
 * logged and become null.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CipherEngine {
    private final static String logTag = "b8.a";
    /**
     * Every constructor sets this to SHA-256, whose 32-byte digest fixes how many key and IV bytes
     * one derivation round yields.
     */
    private final String digestAlgorithm;
    private final boolean encrypting;
    /**
     * The data itself: plain text when encrypting, Base64 salted cipher text when decrypting; the
     * passphrase arrives separately on each call.
     */
    private final String targetData;
    private final boolean ignoredFlag;
    /**
     * Passphrase for the current doCipher call; runCipher reads it from here, so doCipher must set
     * it before encrypt or decrypt runs.
     */
    private String input;

    CipherEngine(boolean encryptingParam, String targetDataParam) {
        this(encryptingParam, targetDataParam, true);
    }

    CipherEngine(boolean encryptingParam, String targetDataParam, boolean ignoredFlagParam) {
        this.digestAlgorithm = "SHA-256";
        this.encrypting = encryptingParam;
        this.targetData = targetDataParam;
        this.ignoredFlag = ignoredFlagParam;
    }

    /**
     * Chains hashes: each round hashes the previous round's digest (none on the first), the
     * passphrase and the salt. With 256 and 128 bits the stream needs 12 words, 48 bytes; round
     * one fills bytes 0 to 31, round two copies only its first 16 bytes and the loop stops. Bytes
     * 0 to 31 become the key and 32 to 47 the IV, so both output arrays must be at least that
     * long.
     */
    private void deriveKeyAndIv(@NonNull final byte[] passphraseParam, final int keySizeBits, final int ivSizeBits, @NonNull final byte[] saltParam, @NonNull final byte[] cipherKeyAndIvParam, @NonNull final byte[] ivVParam) throws NoSuchAlgorithmException {
        Logger.info(".EvpKDF:", logTag);
        final int keyWordCount = keySizeBits / 32;
        final int ivWordCount = ivSizeBits / 32;

        final int totalWordCount = keyWordCount + ivWordCount;
        final byte[] digest = new byte[4 * totalWordCount];

        MessageDigest md = MessageDigest.getInstance(this.digestAlgorithm);
        byte[] currentRound = null;
        for (int wordOffset = 0; wordOffset < totalWordCount; ) {
            if (currentRound != null) {// Add the previously hashed round back into the message digest
                md.update(currentRound);
            }
            md.update(passphraseParam); // Add the password to the message digest
            currentRound = md.digest(saltParam); // Actually compute the hash

            // Reset the digest for the next round
            md.reset();

            // Add the current round to the binary stream and advance the word offset
            System.arraycopy(currentRound, 0, digest, wordOffset * 4, Math.min(currentRound.length, (totalWordCount - wordOffset) * 4));
            // Advances by a whole digest of 8 words even when fewer were copied; overshooting
            // totalWordCount just ends the loop.
            wordOffset += currentRound.length / 4;
        }
        // Copy out the first part of the binary stream as a key
        System.arraycopy(digest, 0, cipherKeyAndIvParam, 0, keyWordCount * 4);

        // Copy out the remainder of the binary stream as an IV
        System.arraycopy(digest, keyWordCount * 4, ivVParam, 0, ivWordCount * 4);
        Logger.info(".EvpKDF:", logTag);
    }

    @Nullable
    private String decrypt() {
        Logger.info(".decrypt:", logTag);
        String plainText = null;

        byte[] saltData;
        byte[] cipherTextData;
        byte[] recoveredData;

        // This call sits outside the try below, so a decoding exception thrown here is not turned
        // into null by this method.
        final byte[] prefixedStringData = Base64.decode(this.targetData, Base64.DEFAULT);

        try {// Data layout: "Salted__" + 8 byte salt + cipher text
            // The first 8 bytes are skipped without being compared with the header. Under 8 bytes
            // the salt copy throws; 8 to 15 bytes put the cipher-text range start past the end, so
            // short data returns null here.
            saltData = Arrays.copyOfRange(prefixedStringData, 8, 16); // Extract the salt
            cipherTextData = Arrays.copyOfRange(prefixedStringData, 16, prefixedStringData.length); // Extract the cipher text
        } catch (@NonNull final ArrayIndexOutOfBoundsException | NullPointerException | IllegalArgumentException ex) {
            Logger.error("decrypt: failed to prepare data error=" + ex.getMessage(), logTag);
            return plainText;
        }

        try {
            // A wrong passphrase gives a different key and IV, which typically fails the PKCS5
            // padding check with BadPaddingException and leaves plainText null.
            recoveredData = this.runCipher(saltData, cipherTextData, Cipher.DECRYPT_MODE);
            plainText = new String(recoveredData, "UTF-8");
            Logger.info("decrypt: plaintext recovered", logTag);
        } catch (UnsupportedEncodingException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException ex) {
            Logger.error("decrypt: failed to decrypt data error=" + ex.getMessage(), logTag);
        }
        Logger.info(".decrypt:", logTag);
        return plainText;
    }

    private byte[] runCipher(@NonNull final byte[] saltData, @NonNull final byte[] targetData, final int cipherMode) throws UnsupportedEncodingException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        final byte[] key = new byte[32];
        final byte[] iv = new byte[16];
        this.deriveKeyAndIv(this.input.getBytes("UTF-8"), 256, 128, saltData, key, iv);
        final Cipher cipher;
        final byte[] recoveredData;

        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(cipherMode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv)); // Initialize the cipher in the requested mode
        recoveredData = cipher.doFinal(targetData); // Perform the cipher operation

        return recoveredData;
    }

    @Nullable
    private String encrypt() {
        Logger.info(".encrypt:", logTag);
        String resultData = null;
        final byte[] salt = new byte[8];

        // A fresh random salt per call makes the same passphrase and text give different output
        // each time; decrypt recovers the salt from the output itself.
        try {
            // generates random bytes for random salt
            new SecureRandom().nextBytes(salt);
        } catch (@NonNull final RuntimeException ex) {
            Logger.error("encrypt: failed to create random error=" + ex.getMessage(), logTag);
            return resultData;
        }

        try {
            final byte[] cipherText = this.runCipher(salt, this.targetData.getBytes("UTF-8"), Cipher.ENCRYPT_MODE); // Perform encryption
            final byte[] prefixStr = "Salted__".getBytes("UTF-8");

            // Build prefixed byte array: "Salted__" + salt + cipherText
            final byte[] prefixedEncBytes = new byte[prefixStr.length + salt.length + cipherText.length];
            // Example: 5 bytes of text pad to one 16-byte block, so the array holds 8 + 8 + 16 =
            // 32 bytes, which Base64 turns into 44 characters.
            System.arraycopy(prefixStr, 0, prefixedEncBytes, 0, prefixStr.length);
            System.arraycopy(salt, 0, prefixedEncBytes, prefixStr.length, salt.length);
            System.arraycopy(cipherText, 0, prefixedEncBytes, prefixStr.length + salt.length, cipherText.length);

            // Convert bytes to Base64
            final byte[] prefixedEncBytes64 = Base64.encode(prefixedEncBytes, Base64.DEFAULT);
            // Base64.DEFAULT adds line breaks to the output; decrypt decodes with the same flag.
            resultData = new String(prefixedEncBytes64, "UTF-8");
            Logger.info("encrypt: result: " + resultData, logTag);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException ex) {
            Logger.error("encrypt: failed to encrypt data error=" + ex.getMessage(), logTag);
        }
        Logger.info(".encrypt:", logTag);
        return resultData;
    }

    @Nullable
    String doCipher(@NonNull final String inputParam) {
        Logger.info("doCipher:", logTag);
        // Checked before the passphrase is stored, so an empty target returns null and leaves the
        // field holding the previous call's passphrase.
        if (TextUtils.isEmpty(this.targetData)) {
            Logger.info("doCipher: target data is empty", logTag);
            return null;
        }

        this.input = inputParam;
        if (TextUtils.isEmpty(this.input)) {
            return null;
        }

        if (this.encrypting) {
            return this.encrypt();
        } else {
            return this.decrypt();
        }
    }
}
