/*
 * Decrypts one Base64 salted string held by a CipherEngine in decrypt mode; decrypt passes its
 * argument to the engine as the passphrase and returns null on any failure.
 */
package app.crypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * AES Decryptor
 */
public class BaseDecryptor {
    private final CipherEngine cipherEngine;

    public BaseDecryptor(@NonNull final String targetDataParam) {
        this(new CipherEngine(false, targetDataParam));
    }

    BaseDecryptor(@NonNull final CipherEngine cipherEngineParam) {
        this.cipherEngine = cipherEngineParam;
    }

    @Nullable
    public String decrypt(final String inputParam) {
        return this.cipherEngine.doCipher(inputParam);
    }

}
