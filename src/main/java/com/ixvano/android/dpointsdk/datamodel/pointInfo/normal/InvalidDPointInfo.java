/*
 * Holds one expiring-point entry that Gson reads from the keys d_pt and limit_d_pt. Both values
 * stay strings. isInvalid checks only that both are present and that the period parses strictly as
 * a year-month-day date; it never checks the count as a number. The class implements both the
 * invalid-point and the limited-point interfaces, so PointInfoUnit can put the same entries in
 * either list, and both getter pairs return the same two fields.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;

import java.text.ParseException;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

import util.DateFormatter;

/**
 * 無効dポイント情報
 */
public class InvalidDPointInfo implements DpointInfoInterface.InvalidDpointInfoInterface,
        DpointInfoInterface.LimitedDpointInfoInterface {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static final String DATE_FORMAT_FOR_DATETIMEFORMATTER = "uuuu-MM-dd";

    /**
     * 無効dポイント数
     */
    @SerializedName("d_pt")
    private String mInvalidDPoint = null;

    /**
     * 無効dポイント有効期限年月日
     */
    @SerializedName("limit_d_pt")
    private String mInvalidDpointPeriod = null;

    /**
     * 無効dポイント判定
     *
     * @return true:無効dポイント数または有効期限がnullの場合 or 有効期限がDATE_FORMAT形式と異なる場合
     */
    public boolean isInvalid(){

        // nullチェック
        if(null == mInvalidDPoint || null == mInvalidDpointPeriod){
            return true;
        }

        // 日付形式チェック
        try {
            // The parser is built fresh on every call, so no parser state carries over from one
            // entry to the next.
            DateFormatter.Parser parser =
                    DateFormatter.create(DATE_FORMAT, DATE_FORMAT_FOR_DATETIMEFORMATTER,
                            Locale.JAPAN);

            // 厳密なパースを求めるためsetLenientにfalseを指定してparseする
            parser.setLenient(false);

            if (parser.parse(mInvalidDpointPeriod) != null) {
                return false;
            }
        } catch (ParseException e) {
        }

        // Reached when parsing throws ParseException or returns null; both count as invalid.
        return true;
    }
    @Override
    public String getInvalidDpoint() {
        return mInvalidDPoint;
    }

    @Override
    public String getInvalidDpointPeriod() {
        return mInvalidDpointPeriod;
    }

    @Override
    public String getLimitedDpoint() {
        //無効dポイントが期間限定ポイントに表示される
        return mInvalidDPoint;
    }

    @Override
    public String getLimitedDpointPeriod() {
        //無効dポイント有効期限が期間限定ポイント有効期限に表示される
        return mInvalidDpointPeriod;
    }




}
