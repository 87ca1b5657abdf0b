package com.ixvano.android.dpointsdk.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.ServiceOrderContractInfoJsonModel;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.ServiceOrderContractInfoJsonWrapper;

import java.util.List;

import card.CardStateStore;
import http.HttpInfo;
import constant.ApiResultCode;
import constant.RegistrationKind;

/**
 * Gets the service order contract information of the user for the given contract keys, decides
 * from it whether the card counts as registered, and tells whether the contract changed since the
 * last download ({@link #mIsUnchanged}).
 */
public class ContractInfoBaseTask extends ApiBaseTask<Void> {
    private static final String PREFS_NAME = "dpointsdk_contract_info";
    private static final String KEY_CONTRACT = "contract";

    /** True when the downloaded contract equals the one of the last download. */
    protected boolean mIsUnchanged = true;

    private final List<String> mApiPathList;

    /**
     * @param context any context
     * @param apiPathList contract keys to ask for; each must be in force for a registered card
     */
    public ContractInfoBaseTask(Context context, List<String> apiPathList) {
        super(context);
        mApiPathList = apiPathList;
    }

    @Override
    protected HttpInfo getHttpInfo() {
        HttpInfo info = createHttpInfo(R.string.dpointsdk_api_contract_info_url, R.string.dpointsdk_api_contract_info_dev_url);
        if (mApiPathList != null) {
            info.addParam("keys", TextUtils.join(",", mApiPathList));
        }
        return info;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ServiceOrderContractInfoJsonModel model = parse(request(), ServiceOrderContractInfoJsonModel.class);
        Context context = getContext();
        if (model == null || model.getCommon() == null || context == null) {
            return null;
        }
        mApiResultCode = model.getCommon().getConvertResultCode();
        if (mApiResultCode != ApiResultCode.API_RESULT_OK || model.getContractInfo() == null) {
            return null;
        }
        String contract = model.getContractInfo().toString();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mIsUnchanged = contract.equals(prefs.getString(KEY_CONTRACT, null));
        prefs.edit().putString(KEY_CONTRACT, contract).apply();
        boolean inForce = new ServiceOrderContractInfoJsonWrapper(model.getContractInfo()).checkContractStatus(mApiPathList);
        new CardStateStore(context).setCardNoKind(
                (inForce ? RegistrationKind.REGISTERED : RegistrationKind.NON_REGISTERED).getCode());
        return null;
    }
}
