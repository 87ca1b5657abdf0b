package com.ixvano.android.marketingsdk.enumerate;

import android.content.Context;

import app.marketing.prefs.EnvironmentPrefs;

/** 
 * @classname AcceptUrlKind
 * @brief  enum to create for details function used for get json by kind of tagerecommend
 */
public enum AcceptUrlKind {

    /**
     * recommend function( recommendation service) to receive
     * parameters needed by the process of acquiring recommendation list
     */
    GET_RECOMMEND {
        /**
         * get number: set 100
         */
        @Override
        public int getNumber() {
            // The meaning of this value is not stated in the code; keep it in step with whatever
            // reads getNumber.
            return 100;
        }

        /**
         * get OS: set 0
         */
        @Override
        public int getOs() {
            return 0;
        }

        /**
         * get RequestKindID: set 1
         */
        @Override
        public int getRequestKind() {
            return 1;
        }

        /**
         * get start: set 1
         */
        @Override
        public int getStart() {
            return 1;
        }

        /**
         * get Url(TageRecommend) by environment type
         *
         * @param environmentType environment type
         * @return Url(TageRecommend)
         */
        @Override
        public int getUrl(EnvironmentType environmentType) {
            // Recommendation requests use the same tagerecoUrl field as the VIEW and TAP beacons
            // in SendBeaconType, so changing that field moves both.
            return environmentType.tagerecoUrl;
        }

        /**
         * get Column: set "title,genre1,genre2,genre3,genre4,genre5,person,provider,introduction,price,picURL1,picURL2,
         *             pageURL1,pageURL2,reserveFlg1,reserveFlg2,reserved1,reserved2,reserved3,reserved4,startDate,endDate"
         */
        @Override
        public String getColumn() {
            // Each name here matches a @JsonName key in Contents; keep the two lists in step when
            // a field is added or removed.
            return "title,genre1,genre2,genre3,genre4,genre5,person,provider,introduction,price,picURL1,picURL2,pageURL1,"
                    + "pageURL2,reserveFlg1,reserveFlg2,reserved1,reserved2,reserved3,reserved4,startDate,endDate";
        }

    };


    /**
     * get number
     *
     * @return number
     */
    public abstract int getNumber();

    /**
     * get OS
     *
     * @return OS
     */
    public abstract int getOs();

    /**
     * get RequestKindID
     * 1:basic recommendation
     *
     * @return Request KindID
     */
    public abstract int getRequestKind();

    /**
     * get start
     *
     * @return start
     */
    public abstract int getStart();

    /**
     * get Url(TageRecommend) by environment type
     *
     * @return Url(TageRecommend)
     */
    public abstract int getUrl(EnvironmentType environmentType);

    /**
     * get Url(TageRecommend) by context
     *
     * @param context application context
     * @return Url(TageRecommend)
     */
    public int getUrl(Context context) {

        // Get the environment information (type) required to set the Url of the destination.
        EnvironmentPrefs environmentSource = new EnvironmentPrefs(context);
        // Get the URL to connect to.
        return getUrl(environmentSource.getEnvironment());
    }

    /**
     * get Column
     *
     * @return Column
     */
    public abstract String getColumn();

}
