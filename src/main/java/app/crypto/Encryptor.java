/*
 * Encrypts the constructor's text, using the argument to process as passphrase.
 */
package app.crypto;

import androidx.annotation.NonNull;

public class Encryptor extends PassphraseCipher {
    public Encryptor(@NonNull final String targetDataParam) {
        super(new CipherEngine(true, targetDataParam, false));
    }
}
