/*
 * Adapts maio rewarded video to LorlevikRewardedVideoCustomEvent by registering an inner listener
 * with the singleton LorlevikRewardedVideoMaioManager and forwarding that zone's events to the
 * lorlevik listener. The constructor decides once whether the session is child-directed; such
 * instances never register and fail at load. load and show delegate to the manager. The inner
 * listener sets the inherited adnetworkStatus and uses mIsInitialNotificationForAdapter so that
 * only the first ready or load-failure notice counts as the load result.
 */
package jp.lorlevik.mediation;

import android.app.Activity;

import java.util.Map;

import jp.lorlevik.fluctsdk.ChildDirectedConfigs;
import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.shared.AdnetworkStatus;
import jp.lorlevik.fluctsdk.shared.logevent.FullscreenVideoLogEventBuilder;

/**
 * Adapter for maio rewarded video. SDK events arrive through LorlevikRewardedVideoMaioManager, which
 * keeps one listener per zone.
 */
public class LorlevikRewardedVideoMaio extends LorlevikRewardedVideoCustomEvent {
    private static final String NAME = "Maio";

    private static final String MEDIA_ID = "media_id";
    private static final String ZONE_ID = "zone_id";
    /**
     * Both come straight from serverExtras and may be null; no presence check is made here, and
     * the manager turns a null or empty media id into INVALID_ARGUMENT.
     */
    private final String mMediaId;
    private final String mZoneId;

    /**
     * True until the first ready or non-video failure has been reported; after that, ready notices
     * and load failures are dropped.
     */
    private Boolean mIsInitialNotificationForAdapter;
    private final boolean isChildDirectedSession;

    public LorlevikRewardedVideoMaio(
            Map<String, String> serverExtras,
            Activity launcherActivity,
            Boolean testMode,
            Boolean gdpr,
            Listener listener,
            LorlevikAdRequestTargeting targeting) {

        super(serverExtras, testMode, gdpr, listener, targeting);

        mMediaId = serverExtras.get(MEDIA_ID);
        mZoneId = serverExtras.get(ZONE_ID);

        mIsInitialNotificationForAdapter = true;


             /* 対象画面がCOPPAの場合、あるいは一時的に対象画面に紐づくセッションでGDPR設定している場合、リクエストしない */
        if (this.targeting != null &&
                ChildDirectedConfigs.isChildForCOPPAOrGDPR(this.targeting.getChildDirectedConfigs())) {
            isChildDirectedSession = true;
        } else {
            isChildDirectedSession = false;
        }

        // The manager stores listeners by zone in a map, so a later instance for the same zone
        // replaces this one's registration.
        if (isChildDirectedSession == false) {
            MaioAdsListenerExtend lis = new MaioAdsListenerExtend();
            LorlevikRewardedVideoMaioManager.getInstance().addListener(mZoneId, lis);
        }
    }

    @Override
    public String getSdkVersion() {
        return LorlevikRewardedVideoMaioManager.getInstance().getSdkVersion();
    }

    @Override
    public void load(Map<String, String> serverExtras, Activity launcherActivity) {
        // Child-directed instances never reach the manager; they fail at once with
        // NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY and a null message.
        if (isChildDirectedSession) {
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            listener.onFailedToLoad(
                    LorlevikRewardedVideoMaio.this,
                    LorlevikErrorCode.NOT_CERTIFIED_ADNETWORK_BY_GOOGLE_PLAY,
                    null,
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
            return;
        }

        // LOADED is set later by onChangedCanShow, not here.
        adnetworkStatus = AdnetworkStatus.LOADING;
        LorlevikRewardedVideoMaioManager.getInstance().load(mMediaId, mZoneId, testMode, launcherActivity);
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return adnetworkStatus;
    }

    /**
     * No status check here; the manager decides with canShow and sends a VIDEO failure when the
     * zone cannot show.
     */
    @Override
    public void show(Activity activity) {
        LorlevikRewardedVideoMaioManager.getInstance().show(mZoneId);
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Constant names must match the SDK reason's toString() text, because the manager converts
     * with valueOf; NOT_LOADED and INVALID_ARGUMENT are also raised by the manager itself.
     */
    enum FailNotificationReasonExtend {
        /**
         * サーバーエラー
         */
        RESPONSE,

        /**
         * ネットワークが不安定
         */
        NETWORK_NOT_READY,

        /**
         * ネットワークに接続されていない
         */
        NETWORK,

        /**
         * その他
         */
        UNKNOWN,

        /**
         * 配信対象の広告が無い
         */
        AD_STOCK_OUT,

        /**
         * 広告再生中のエラー
         */
        VIDEO,

        /**
         * 無効な引数
         */
        INVALID_ARGUMENT,

        /**
         * アクティビティが見つからない
         */
        NO_ACTIVITY,


        NOT_LOADED,

    }

    /**
     * Receives one zone's events from the manager and maps them onto the outer instance's listener
     * and status.
     */
    class MaioAdsListenerExtend implements LorlevikRewardedVideoMaioManager.MaioManagerListener {


        @Override
        public void onChangedCanShow(String zoneId, boolean newValue) {
            // Only a true value for this instance's own zone, and only the first time, yields
            // LOADED and onLoaded; a later false is ignored, so the status is not reset when the
            // ad is used.
            if (mIsInitialNotificationForAdapter && zoneId.equals(mZoneId) && newValue) {
                mIsInitialNotificationForAdapter = false;
                adnetworkStatus = AdnetworkStatus.LOADED;
                listener.onLoaded(LorlevikRewardedVideoMaio.this);
            }
        }

        @Override
        public void onClickedAd(String zoneId) {
            listener.onClicked(LorlevikRewardedVideoMaio.this);
        }

        @Override
        public void onClosedAd(String zoneId) {
            listener.onClosed(LorlevikRewardedVideoMaio.this);

        }

        /**
         * VIDEO is always a play failure, even after load. Other reasons produce at most one load
         * failure: NO_ADS for AD_STOCK_OUT, LOAD_FAILED otherwise. The status becomes
         * NOT_DISPLAYABLE in every case, even when the notice itself is then ignored.
         */
        @Override
        public void onFailed(LorlevikRewardedVideoMaio.FailNotificationReasonExtend reason, String zoneId) {
            adnetworkStatus = AdnetworkStatus.NOT_DISPLAYABLE;
            if (reason == LorlevikRewardedVideoMaio.FailNotificationReasonExtend.VIDEO) {
                // 再生失敗
                listener.onFailedToPlay(
                        LorlevikRewardedVideoMaio.this,
                        LorlevikErrorCode.VIDEO_PLAY_FAILED,
                        reason.toString(),
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
                return;
            }

            if (mIsInitialNotificationForAdapter == false) {
                return; // loadされるまでの失敗以外は内部リロードに伴う通知なので無視
            }

            mIsInitialNotificationForAdapter = false;

            // リロードされるので即失敗かつ1度だけ通知を流す。
            if (reason == LorlevikRewardedVideoMaio.FailNotificationReasonExtend.AD_STOCK_OUT) {
                listener.onFailedToLoad(
                        LorlevikRewardedVideoMaio.this,
                        LorlevikErrorCode.NO_ADS,
                        reason.toString(),
                        new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());
                return;
            }

            // リロード系エラーは基本的にMaio内で処理される
            listener.onFailedToLoad(
                    LorlevikRewardedVideoMaio.this,
                    LorlevikErrorCode.LOAD_FAILED,
                    reason.toString(),
                    new FullscreenVideoLogEventBuilder.ExtraCreativeInfoEmpty());

        }

        /**
         * The reward is granted on every finish, whatever the values of skipped, playtime and
         * duration.
         */
        @Override
        public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
            listener.onShouledReward(LorlevikRewardedVideoMaio.this);
        }

        @Override
        public void onOpenAd(String zoneId) {

            listener.onOpened(LorlevikRewardedVideoMaio.this);

        }

        @Override
        public void onStartedAd(String zoneId) {
            listener.onStarted(LorlevikRewardedVideoMaio.this);
        }

    }

}
