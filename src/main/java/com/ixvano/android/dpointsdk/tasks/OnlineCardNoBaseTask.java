package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.CardNumCommonJsonModel;

import card.CardStateStore;
import http.HttpInfo;
import constant.ApiResultCode;
import constant.RegistrationKind;

/**
 * Gets the number of the user's online points card. {@link #onCardNumberReceived} hears the
 * number before it replaces the stored one.
 */
public abstract class OnlineCardNoBaseTask extends ApiBaseTask<Void> {

    /** @param context any context */
    public OnlineCardNoBaseTask(Context context) {
        super(context);
    }

    @Override
    protected HttpInfo getHttpInfo() {
        return createHttpInfo(R.string.dpointsdk_api_online_card_no_url, R.string.dpointsdk_api_online_card_no_dev_url);
    }

    /**
     * Called on the worker thread with the received number, while the old number is still stored.
     *
     * @param onlineCardNo the online card number
     */
    protected abstract void onCardNumberReceived(String onlineCardNo);

    @Override
    protected Void doInBackground(Void... voids) {
        CardNumCommonJsonModel model = parse(request(), CardNumCommonJsonModel.class);
        Context context = getContext();
        if (model == null || model.getCommon() == null || context == null) {
            return null;
        }
        mApiResultCode = model.getCommon().getConvertResultCode();
        if (mApiResultCode != ApiResultCode.API_RESULT_OK || model.getData() == null) {
            return null;
        }
        String onlineCardNo = model.getData().getOnlineCardNo();
        if (TextUtils.isEmpty(onlineCardNo)) {
            mApiResultCode = ApiResultCode.ERR_NO_ONLINE_CARD;
            return null;
        }
        onCardNumberReceived(onlineCardNo);
        new CardStateStore(context).setCardNumber(onlineCardNo, RegistrationKind.REGISTERED.getCode());
        return null;
    }
}
