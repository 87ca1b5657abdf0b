package cardcrypto;

import android.content.Context;

import androidx.annotation.Nullable;

import app.crypto.PassphraseCipher;

import com.ixvano.dpoint.ConstUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Encrypts a card number for storage. The key is the common key made from the package name and the
 * encryption date; the date is kept beside the data ({@link #getDate()}) so the number can be
 * decrypted again with {@link CardDecryptor}.
 */
public class CardEncryptor {

    /** Format of the date the key is made from; it must split into two parts at the space. */
    static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    private final String value;
    private final String date;

    /**
     * @param value the plain card number
     */
    public CardEncryptor(String value) {
        this.value = value;
        this.date = new SimpleDateFormat(DATE_FORMAT, Locale.JAPANESE).format(new Date(System.currentTimeMillis()));
    }

    /**
     * @param context any context
     * @return the encrypted number, or null/empty when no key could be made
     */
    @Nullable
    public String encrypt(Context context) {
        ConstUtil.setAppContext(context.getApplicationContext());
        String key = createKey(context.getPackageName(), date);
        if (key == null || key.isEmpty()) {
            return null;
        }
        return new PassphraseCipher(value).process(key);
    }

    /**
     * @return the date the key was made from
     */
    public String getDate() {
        return date;
    }

    /**
     * @param packageName the app's package name
     * @param date the encryption date
     * @return the common key
     */
    String createKey(String packageName, String date) {
        return ConstUtil.getCommonKey(packageName, date);
    }
}
