package pointstate;

import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

/**
 * Builds the analytics custom dimensions that describe a point campaign's state.
 */
public final class CustomDimensionDataFactory {

    private CustomDimensionDataFactory() {
    }

    /**
     * @param entryCode entry status code, may be null
     * @return the point-back entry status dimension; a null code gives an empty value
     */
    public static CustomDimensionData createEntryStatusTypeData(Integer entryCode) {
        return new CustomDimensionData(CustomDimensionKey.POINT_BACK_ENTRY_STATUS.getIndex(),
                entryCode == null ? "" : String.valueOf(entryCode));
    }

    /**
     * @param kindCode point acquisition kind code
     * @param kindCodeName point acquisition kind name
     * @return the coupon type dimension: the code followed by the name, null parts left out
     */
    public static CustomDimensionData createCouponTypeData(String kindCode, String kindCodeName) {
        return new CustomDimensionData(CustomDimensionKey.COUPON_TYPE.getIndex(),
                (TextUtils.isEmpty(kindCode) ? "" : kindCode) + (TextUtils.isEmpty(kindCodeName) ? "" : kindCodeName));
    }
}
