/*
 * Round-trips text through two encrypt/decrypt class pairs with passphrase keys and checks what
 * each pair does with a wrong or empty input.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cryptor job: data encrypted with a common key comes back only with that key. */
@RunWith(RobolectricTestRunner.class)
public class CipherRoundTripTest {

    @Test
    public void encryptedDataDecryptsWithItsKeyOnly() {
        // The plaintext mixes JSON with non-ASCII characters, so the round trip covers multi-byte
        // text as well.
        String plain = "{\"point\":1200,\"card\":\"ポイント\"}";
        String sealed = new PassphraseCipher(plain).process("common-key");
        // The output starts with the salted header, so the random salt travels with the
        // ciphertext.
        assertTrue(sealed.startsWith("U2FsdGVkX1")); // base64 of "Salted__"
        assertEquals(plain, new BaseDecryptor(sealed).decrypt("common-key"));
        // A wrong key is only required to give back something other than the plaintext; the test
        // does not need it to throw.
        assertNotEquals(plain, new BaseDecryptor(sealed).decrypt("other-key"));
    }

    @Test
    public void backupPairRoundTripsAndEmptyInputGivesNull() {
        String sealed = new Encryptor("backup").process("backup-key");
        assertEquals("backup", new Decryptor(sealed).decrypt("backup-key"));
        // An empty plaintext gives null rather than ciphertext.
        assertNull(new Encryptor("").process("backup-key"));
        // An empty key gives null even for valid ciphertext.
        assertNull(new Decryptor(sealed).decrypt(""));
    }
}
