package com.ixvano.android.dpoint.json.model;

/**
 * Mail Box API Update read flag
 */
public class MessageReadNotificationJsonModel extends BaseMessageApiJsonModel {
    /**
     * Only the base-class check applies; this class adds nothing to it.
     */
    @Override
    public boolean isValid() {
        return super.isValid();
    }
}
