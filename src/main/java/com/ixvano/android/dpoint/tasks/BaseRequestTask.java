package com.ixvano.android.dpoint.tasks;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvano.android.dpoint.json.model.ReceiptInfoJsonModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import http.HttpRequest;

/**
 * Base of the receipt info (purchase history) requests: POSTs the receipt ids, or for the receipt
 * polling the time the card screen was opened, to the receipt info API and parses the answer into
 * a {@link ReceiptInfoJsonModel} ({@link #mParsedJson}), with the result in {@link #mApiResultCode}.
 */
public class BaseRequestTask extends ApiAsyncTask {

    /** API path of the receipt info. */
    private static final String PATH_RECEIPT_INFO = "/receipt/info";
    /** Format of the card open time sent by the polling request. */
    private static final String OPEN_TIME_FORMAT = "yyyyMMddHHmmss";

    private final List<String> mReceiptIdList;

    /**
     * Receipts by id (first attempt).
     *
     * @param context       calling context
     * @param receiptIdList receipt ids
     */
    public BaseRequestTask(final Context context, final List<String> receiptIdList) {
        super(context, url(context, PATH_RECEIPT_INFO), receiptParams(receiptIdList), HttpRequest.Method.POST,
                ReceiptInfoJsonModel.class, false, 0, true);
        mReceiptIdList = receiptIdList;
    }

    /**
     * Receipts by id, retried after an auth check.
     *
     * @param context       calling context
     * @param receiptIdList receipt ids
     * @param serviceResult status reported by the auth check
     * @param isAuth        false when the auth check found no authenticated user
     */
    public BaseRequestTask(final Context context, final List<String> receiptIdList, final int serviceResult,
                           final boolean isAuth) {
        super(context, url(context, PATH_RECEIPT_INFO), receiptParams(receiptIdList), HttpRequest.Method.POST,
                ReceiptInfoJsonModel.class, true, serviceResult, isAuth);
        mReceiptIdList = receiptIdList;
    }

    /**
     * Receipts made since the card screen was opened (receipt polling).
     *
     * @param context            calling context
     * @param cardOpenTimeMillis time the card screen was opened
     */
    public BaseRequestTask(final Context context, final long cardOpenTimeMillis) {
        super(context, url(context, PATH_RECEIPT_INFO), openTimeParams(cardOpenTimeMillis), HttpRequest.Method.POST,
                ReceiptInfoJsonModel.class, false, 0, true);
        mReceiptIdList = new ArrayList<>();
    }

    private static String receiptParams(final List<String> receiptIdList) {
        return new Uri.Builder()
                .appendQueryParameter("receipt_id", TextUtils.join(",", receiptIdList))
                .build().getEncodedQuery();
    }

    private static String openTimeParams(final long cardOpenTimeMillis) {
        return new Uri.Builder()
                .appendQueryParameter("card_open_date_time",
                        new SimpleDateFormat(OPEN_TIME_FORMAT, Locale.JAPAN).format(new Date(cardOpenTimeMillis)))
                .build().getEncodedQuery();
    }

    /**
     * @return the receipt ids asked for (empty for the polling request)
     */
    public List<String> getReceiptIdList() {
        return mReceiptIdList;
    }
}
