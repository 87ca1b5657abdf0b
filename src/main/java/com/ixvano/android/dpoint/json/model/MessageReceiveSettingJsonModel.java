package com.ixvano.android.dpoint.json.model;

/**
 * Mail Box API Registration of mail delivery settings
 */
public class MessageReceiveSettingJsonModel extends BaseMessageApiJsonModel {
    /**
     * Only the base-class check applies; this class adds nothing to it.
     */
    @Override
    public boolean isValid() {
        return super.isValid();
    }
}
