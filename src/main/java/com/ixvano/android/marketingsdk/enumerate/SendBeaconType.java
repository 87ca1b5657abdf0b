package com.ixvano.android.marketingsdk.enumerate;

import android.content.Context;

import com.ixvano.android.marketingsdk.json.model.Items;

import app.marketing.prefs.EnvironmentPrefs;

import com.ixvano.android.marketingsdk.RecommendRequestBuilder;
import com.ixvano.android.marketingsdk.RewardRequestBuilder;

/**
 * @brief triggers for beaconing, and corresponding to request kind ID
 * this Type defines what kind of beacon to send, also need to know who to send
 */
public enum  SendBeaconType {

    // shown recommended info on tp widget
    SEND_REQUEST_BEACON_TYPE_VIEW {

        /**
         * get ServerType: set ServerType.RECOMMEND
         */
        @Override
        public ServerType getServerType() {
            return ServerType.RECOMMEND;
        }

        /**
         * get RequestKind corresponding By BeaconType
         */
        @Override
        public int getRequestKind() {
            return REQUEST_KIND_WIDGET_SHOWN;
        }

        /**
         * get Url(WidgetBeacon) by environment type
         *
         * @param environmentType environment type
         * @return Url(WidgetBeacon)
         */
        @Override
        public int getUrl(EnvironmentType environmentType) {
            // Widget beacons go to the recommendation endpoint, not rewardUrl. Only the request
            // kind tells VIEW and TAP apart, and advertId is ignored on this path.
            return environmentType.tagerecoUrl;
        }

        /**
         * get request parameter corresponding By BeaconType
         *
         * @param tpurl:                https://xxxx.example/xxxxxxxx/xxxxx.html
         * @param clientKey:            xxxx
         * @param advertId:             xxxxxxx @Nullable
         */
        @Override
        public String getRequestParameter(String tpurl, String clientKey, String advertId, Items items) {
            // Create a RecommendRequestBuilder for the recommend server.
            RecommendRequestBuilder recommendRequestBuilder = new RecommendRequestBuilder();

            // Create a request parameter.
            return recommendRequestBuilder.build(getRequestKind(), tpurl, clientKey, items);
        }
    },

    // tap each recommended content on tp widget
    SEND_REQUEST_BEACON_TYPE_TAP {

        /**
         * get ServerType: set ServerType.RECOMMEND
         *
         */
        @Override
        public ServerType getServerType() {
            return ServerType.RECOMMEND;
        }

        /**
         * get RequestKind corresponding By BeaconType
         *
         */
        @Override
        public int getRequestKind() {
            // TAP shares the server, URL and RecommendRequestBuilder with VIEW and differs only in
            // sending kind 7 instead of 6.
            return REQUEST_KIND_WIDGET_VISIBLE;
        }

        /**
         * get Url(WidgetBeacon) by environment type
         *
         * @param environmentType environment type
         * @return Url(WidgetBeacon)
         */
        @Override
        public int getUrl(EnvironmentType environmentType) {
            return environmentType.tagerecoUrl;
        }

        /**
         * get request parameter corresponding By BeaconType
         *
         * @param tpurl:                https://xxxx.example/xxxxxxxx/xxxxx.html
         * @param clientKey:            xxxx
         * @param advertId:             xxxxxxx @Nullable
         */
        @Override
        public String getRequestParameter(String tpurl, String clientKey, String advertId, Items items) {
            // Create a RecommendRequestBuilder for the recommend server.
            RecommendRequestBuilder recommendRequestBuilder = new RecommendRequestBuilder();

            // Create a request parameter.
            return recommendRequestBuilder.build(getRequestKind(), tpurl, clientKey, items);
        }
    },

    // send beacon for basic campaign reward
    SEND_REQUEST_BEACON_TYPE_ENTRY {

        /**
         * get ServerType: set ServerType.REWARD
         *
         */
        @Override
        public ServerType getServerType() {
            // All reward beacons share rewardUrl and RewardRequestBuilder; they differ only in
            // request kind and in what isCampaignMode reports.
            return ServerType.REWARD;
        }

        /**
         * get RequestKind corresponding By BeaconType
         *
         */
        @Override
        public int getRequestKind() {
            return REQUEST_KIND_ENTRY;
        }

        /**
         * get Url(WidgetBeacon) by environment type
         *
         * @param environmentType environment type
         * @return Url(WidgetBeacon)
         */
        @Override
        public int getUrl(EnvironmentType environmentType) {
            return environmentType.rewardUrl;
        }

        /**
         * get request parameter corresponding By BeaconType
         *
         * @param tpurl:                https://xxxx.example/xxxxxxxx/xxxxx.html
         * @param clientKey:            xxxx
         * @param advertId:             xxxxxxx @Nullable
         */
        @Override
        public String getRequestParameter(String tpurl, String clientKey, String advertId, Items items) {
            // Create a RewardRequestBuilder to reward.
            RewardRequestBuilder rewardRequestBuilder = new RewardRequestBuilder(isCampaignMode());

            // Create a request parameter.
            return rewardRequestBuilder.build(getRequestKind(), tpurl, clientKey, advertId, items);
        }
    },

    // send beacon for startup campaign reward
    SEND_REQUEST_BEACON_TYPE_STARTUP {

        /**
         * get ServerType: set ServerType.REWARD
         *
         */
        @Override
        public ServerType getServerType() {
            return ServerType.REWARD;
        }

        /**
         * get RequestKind corresponding By BeaconType
         *
         */
        @Override
        public int getRequestKind() {
            // STARTUP reports campaign mode false, so its request is built in non-campaign mode,
            // unlike ENTRY.
            return REQUEST_KIND_STARTUP;
        }

        /**
         * get Url(WidgetBeacon) by environment type
         *
         * @param environmentType environment type
         * @return Url(WidgetBeacon)
         */
        @Override
        public int getUrl(EnvironmentType environmentType) {
            return environmentType.rewardUrl;
        }

        /**
         * get request parameter corresponding By BeaconType
         *
         * @param tpurl:                https://xxxx.example/xxxxxxxx/xxxxx.html
         * @param clientKey:            xxxx
         * @param advertId:             xxxxxxx @Nullable
         */
        @Override
        public String getRequestParameter(String tpurl, String clientKey, String advertId, Items items) {
            // Create a RewardRequestBuilder to reward.
            RewardRequestBuilder rewardRequestBuilder = new RewardRequestBuilder(isCampaignMode());

            // Create a request parameter.
            return rewardRequestBuilder.build(getRequestKind(), tpurl, clientKey, advertId, items);
        }
    },

    // send custom beacon for rewarding specific campaign
    SEND_REQUEST_BEACON_TYPE_CUSTOM {

        /**
         * get ServerType: set ServerType.REWARD
         *
         */
        @Override
        public ServerType getServerType() {
            return ServerType.REWARD;
        }

        /**
         * get RequestKind corresponding By BeaconType
         *
         */
        @Override
        public int getRequestKind() {
            // This returns -1 until setCustomBeaconType is called. The value is whatever was set
            // last on this single enum instance when getRequestParameter runs.
            return getCustomBeaconType();
        }

        /**
         * get Url(WidgetBeacon) by environment type
         *
         * @param environmentType environment type
         * @return Url(WidgetBeacon)
         */
        @Override
        public int getUrl(EnvironmentType environmentType) {
            return environmentType.rewardUrl;
        }

        /**
         * get request parameter corresponding By BeaconType
         *
         * @param tpurl:                https://xxxx.example/xxxxxxxx/xxxxx.html
         * @param clientKey:            xxxx
         * @param advertId:             xxxxxxx @Nullable
         */
        @Override
        public String getRequestParameter(String tpurl, String clientKey, String advertId, Items items) {
            // Create a RewardRequestBuilder to reward.
            RewardRequestBuilder rewardRequestBuilder = new RewardRequestBuilder(isCampaignMode());

            // Create a request parameter.
            return rewardRequestBuilder.build(getRequestKind(), tpurl, clientKey, advertId, items);
        }
    },

    // send beacon for achievement of campaign that required login status
    SEND_REQUEST_BEACON_TYPE_LOGIN {

        /**
         * get ServerType: set ServerType.REWARD
         *
         */
        @Override
        public ServerType getServerType() {
            return ServerType.REWARD;
        }

        /**
         * get RequestKind corresponding By BeaconType
         *
         */
        @Override
        public int getRequestKind() {
            // LOGIN also reports campaign mode false, so it is built like STARTUP except for kind
            // 104.
            return REQUEST_KIND_LOGIN;
        }

        /**
         * get Url(WidgetBeacon) by environment type
         *
         * @param environmentType environment type
         * @return Url(WidgetBeacon)
         */
        @Override
        public int getUrl(EnvironmentType environmentType) {
            return environmentType.rewardUrl;
        }

        /**
         * get request parameter corresponding By BeaconType
         *
         * @param tpurl:                https://xxxx.example/xxxxxxxx/xxxxx.html
         * @param clientKey:            xxxx
         * @param advertId:             xxxxxxx @Nullable
         */
        @Override
        public String getRequestParameter(String tpurl, String clientKey, String advertId, Items items) {
            // Create a RewardRequestBuilder to reward.
            RewardRequestBuilder rewardRequestBuilder = new RewardRequestBuilder(isCampaignMode());

            // Create a request parameter.
            return rewardRequestBuilder.build(getRequestKind(), tpurl, clientKey, advertId, items);
        }
    };

    /**
     * These are the kinds sent by the fixed beacon types. CUSTOM takes its kind from
     * setCustomBeaconType instead.
     */
    private static final int REQUEST_KIND_WIDGET_SHOWN = 6;

    private static final int REQUEST_KIND_WIDGET_VISIBLE = 7;

    private static final int REQUEST_KIND_ENTRY = 101;

    private static final int REQUEST_KIND_STARTUP = 103;

    private static final int REQUEST_KIND_LOGIN = 104;

    /**
     * This is mutable state on an enum constant. Each constant exists once per process, so a value
     * set by one caller is seen by every later caller.
     */
    private int mRequestKindCustomIntValue = -1;

    /**
     * This is boxed but never null: it starts true and is only assigned from a primitive.
     */
    private Boolean mIsCampaignMode = true;

    /**
     * get ServerType
     *
     * @return ServerType
     */
    public abstract ServerType getServerType();

    /**
     * get RequestKind corresponding By BeaconType
     * 6:shown recommended info on tp widget
     * 7:tap each recommended content on tp widget
     * 101:basic campaign reward through beaconing
     * 103:startup campaign reward through beaconing
     * 104:login campaign reward through beaconing
     * custom RequestKind for custom campaign through beaconing
     *
     * @return RequestKind
     */
    public abstract int getRequestKind();

    /**
     * get CampaignMode
     *
     * @return CampaignMode
     */
    public boolean isCampaignMode() {
        // ENTRY is always in campaign mode, and every type other than CUSTOM never is.
        // setCampaignMode therefore changes only what CUSTOM reports.
        if (this == SEND_REQUEST_BEACON_TYPE_ENTRY) {

            return true;
        } else if (this == SEND_REQUEST_BEACON_TYPE_CUSTOM) {
            return mIsCampaignMode;
        }

        return false;
    }

    /**
     * set CampaignMode
     *
     * @param mode Campaign Mode(true:campaign,false:otherwise )
     */
    public void setCampaignMode(boolean mode) {
        // The value is stored on whichever constant this is called on, but only CUSTOM reads it
        // back through isCampaignMode.
        mIsCampaignMode = mode;
    }

    /**
     * get request parameter corresponding By BeaconType
     *
     * @param tpurl:                https://xxxx.example/xxxxxxxx/xxxxx.html
     * @param clientKey:            xxxx
     * @param advertId:             xxxxxxx @Nullable
     * @param items:                Json @Nullable
     */
    public abstract String getRequestParameter(String tpurl, String clientKey, String advertId, Items items);

    /**
     * get Url(WidgetBeacon) by environment type
     *
     * @return Url(WidgetBeacon)
     */
    public abstract int getUrl(EnvironmentType environmentType);

    /**
     * get Url(WidgetBeacon) by context
     *
     * @param context application context
     * @return Url(WidgetBeacon)
     */
    public int getUrl(Context context) {

        // Get the environment information (type) required to set the Url of the destination.
        EnvironmentPrefs environmentSource = new EnvironmentPrefs(context);

        // Get the URL to connect to.
        return getUrl(environmentSource.getEnvironment());
    }

    /**
     * get Custom BeaconType
     *
     * @return Custom BeaconType
     */
    public int getCustomBeaconType() {
        // -1 means no custom kind has been set. It is passed to RewardRequestBuilder unchanged.
        return mRequestKindCustomIntValue;
    }

    /**
     * set Custom BeaconType
     *
     * @param type BeaconType
     */
    public void setCustomBeaconType(int type) {
        // There is no range check, so any int, including -1, becomes the custom request kind.
        mRequestKindCustomIntValue = type;
    }
}
