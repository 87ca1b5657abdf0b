package cardcrypto;

import android.content.Context;

import androidx.annotation.Nullable;

import app.crypto.BaseDecryptor;

import com.ixvano.dpoint.ConstUtil;

/**
 * Decrypts a card number stored by {@link CardEncryptor}.
 */
public class CardDecryptor {

    private final String rawData;

    /**
     * @param rawData the encrypted number
     */
    public CardDecryptor(String rawData) {
        this.rawData = rawData;
    }

    /**
     * @param context any context
     * @param date the date stored with the data
     * @return the plain number, or null when it cannot be decrypted
     */
    @Nullable
    public String decrypt(Context context, String date) {
        ConstUtil.setAppContext(context.getApplicationContext());
        String key = ConstUtil.getCommonKey(context.getPackageName(), date);
        if (key == null || key.isEmpty()) {
            return null;
        }
        return new BaseDecryptor(rawData).decrypt(key);
    }
}
