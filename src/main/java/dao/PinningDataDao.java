package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.enumerate.ResendFlag;

import java.util.ArrayList;
import java.util.List;

import model.PinningData;

/**
 * Message-box pinning changes that could not be sent yet (table {@code pinning_data}).
 */
public class PinningDataDao {

    private static final String TABLE = "pinning_data";

    /**
     * Records the resend state of a store. A pending register or unregister also sets the
     * pinning status it will send.
     */
    public void updateResendFlag(final SQLiteDatabase db, final String storeId, final ResendFlag flag) {
        final ContentValues values = new ContentValues();
        values.put("resend_flg", flag.getValue());
        if (flag != ResendFlag.RESEND_UNNECESSARY) {
            values.put("pinning_status", flag == ResendFlag.RESEND_PINNING_REGISTER ? 1 : 0);
        }
        if (db.update(TABLE, values, "store_id = ?", new String[]{storeId}) == 0) {
            values.put("store_id", storeId);
            db.insert(TABLE, null, values);
        }
    }

    /**
     * @return stores with a pinning change still to send
     */
    public List<PinningData> selectResendTargets(final SQLiteDatabase db) {
        final List<PinningData> list = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"store_id", "pinning_status", "resend_flg"}, "resend_flg <> ?",
                new String[]{String.valueOf(ResendFlag.RESEND_UNNECESSARY.getValue())}, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new PinningData(c.getString(0), c.getInt(1), c.getInt(2)));
            }
        }
        return list;
    }
}
