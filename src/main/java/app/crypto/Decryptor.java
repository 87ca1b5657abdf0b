/*
 * Decrypts a Base64 salted string with the passphrase given to decrypt.
 */
package app.crypto;

import androidx.annotation.NonNull;

public class Decryptor extends BaseDecryptor {
    public Decryptor(@NonNull final String targetDataParam) {
        super(new CipherEngine(false, targetDataParam, false));
    }
}
