package cardcrypto;

import com.ixvano.dpoint.ConstUtil;

/**
 * {@link CardEncryptor} with the key used for handing data over to another device (backup).
 */
public class BackupCardEncryptor extends CardEncryptor {

    /**
     * @param value the plain card number
     */
    public BackupCardEncryptor(String value) {
        super(value);
    }

    @Override
    String createKey(String packageName, String date) {
        return ConstUtil.getCommonKeyForBackup(packageName, date);
    }
}
