/*
 * Runs a CipherEngine over one fixed piece of text, in encrypt mode when built through the public
 * constructor, and process hands its argument to the engine as the passphrase. Construction also
 * records the current time as a formatted string.
 */
package app.crypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PassphraseCipher {
    private final static String logTag = "c";
    private final CipherEngine engine;
    private String passphrase;

    public PassphraseCipher(@NonNull final String targetDataParam) {
        this(new CipherEngine(true, targetDataParam));
    }

    PassphraseCipher(@NonNull final CipherEngine cipherEngineParam) {
        this.engine = cipherEngineParam;
        this.createPassphrase();
    }

    /**
     * Formats the construction time with a Japanese-locale pattern into passphrase; if the
     * formatter throws, the error is logged and the field stays null.
     */
    private void createPassphrase() {
        final Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat;
        try {
            simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPANESE);
            this.passphrase = simpleDateFormat.format(date);// 2012/02/19 23:00:00
        } catch (@NonNull final IllegalArgumentException | NullPointerException ex) {
            Logger.error("failed to createPassphrase:error=" + ex.getMessage(), logTag);
        }
    }

    @Nullable
    public String process(final String inputParam) {
        return this.engine.doCipher(inputParam);
    }

}
