/*
 * Keeps one static bridge between the maio SDK and the adapter instances. getInstance lazily
 * creates the singleton with an IDependency that calls b_2, and a map from zone id to
 * MaioAdsListenerExtend decides which adapter hears each SDK event. The first valid load
 * initializes the SDK with MaioAdsListener as its callback; later loads ask canShow and answer the
 * zone's listener directly. SDK failures, a load with nothing to show and a failed show remove the
 * zone's listener, so that zone stays silent until a new adapter instance registers.
 */
package jp.lorlevik.mediation;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import jp.obvanex.sdk.android.a_2;
import jp.obvanex.sdk.android.b_2;
import jp.obvanex.sdk.android.e_2;

class LorlevikRewardedVideoMaioManager {

    /**
     * Same events as the SDK callback, with the reason already converted to
     * FailNotificationReasonExtend.
     */
    public interface MaioManagerListener {

        void onChangedCanShow(String zoneId, boolean newValue);

        void onClickedAd(String zoneId);

        void onClosedAd(String zoneId);

        void onFailed(LorlevikRewardedVideoMaio.FailNotificationReasonExtend reason, String zoneId);

        void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId);

        void onOpenAd(String zoneId);

        void onStartedAd(String ZoneId);
    }

    static LorlevikRewardedVideoMaioManager sInstance;

    static LorlevikRewardedVideoMaioManager getInstance() {
        if (sInstance == null) {
            sInstance = new LorlevikRewardedVideoMaioManager(new IDependency() {
                @Override
                public void setAdTestMode(boolean testMode) {
                    b_2.G(testMode);
                }

                @Override
                public void init(Activity activity, String mediaId, e_2 callback) {
                    b_2.A(activity, mediaId, callback);
                }

                @Override
                public String getSdkVersion() {
                    return b_2.v();
                }

                @Override
                public void show(String zoneId) {
                    b_2.H(zoneId);
                }

                @Override
                public boolean canShow(String zoneId) {
                    return b_2.n(zoneId);
                }
            });
        }

        return sInstance;
    }

    /**
     * One listener per zone id; a later addListener for the same zone replaces the earlier one.
     */
    private Map<String, LorlevikRewardedVideoMaio.MaioAdsListenerExtend> mMaioAdsListenerExtends;

    private final MaioAdsListener mMaioListener = new MaioAdsListener();
    private final IDependency deps;
    /**
     * Set to true before init is called, so the first valid load initializes whatever its zone,
     * and every later load takes the canShow path.
     */
    private Boolean mIsInitialized;

    LorlevikRewardedVideoMaioManager(IDependency deps) {
        mMaioAdsListenerExtends = new HashMap<>();
        mIsInitialized = false;
        this.deps = deps;
    }

    void addListener(String zoneId, LorlevikRewardedVideoMaio.MaioAdsListenerExtend listener) {
        mMaioAdsListenerExtends.put(zoneId, listener);
    }

    String getSdkVersion() {
        return deps.getSdkVersion();
    }

    /**
     * Three outcomes: a null or empty mediaId sends INVALID_ARGUMENT to every registered listener,
     * each with this call's zoneId; the first valid call only initializes, and readiness arrives
     * later through MaioAdsListener; any later call checks canShow for the zone and answers at
     * once.
     */
    void load(String mediaId, final String zoneId, Boolean testMode, Activity activity) {
        if(mediaId == null || mediaId.isEmpty()) {
            for (Map.Entry<String, LorlevikRewardedVideoMaio.MaioAdsListenerExtend> entry : mMaioAdsListenerExtends.entrySet()) {
                entry.getValue().onFailed(LorlevikRewardedVideoMaio.FailNotificationReasonExtend.INVALID_ARGUMENT, zoneId);
            }
        } else {
            // Only the first valid load passes its test flag to the SDK; a null testMode throws
            // NullPointerException when unboxed for setAdTestMode.
            if (!mIsInitialized) {
                mIsInitialized = true;
                deps.setAdTestMode(testMode);
                deps.init(activity, mediaId, mMaioListener);
            } else {
                LorlevikRewardedVideoMaio.MaioAdsListenerExtend listener = mMaioAdsListenerExtends.get(zoneId);
                // A zone with no registered listener, never added or removed after a failure, gets
                // no answer.
                if (listener == null) {
                    return;
                }

                if (deps.canShow(zoneId)) {
                    listener.onChangedCanShow(zoneId, true);
                } else {
                    // キャッシュ無し もう1度loadを呼んでもらう
                    listener.onFailed(
                            LorlevikRewardedVideoMaio.FailNotificationReasonExtend.NOT_LOADED,
                            zoneId);
                    // Once removed, this adapter instance hears nothing more for the zone; the
                    // NOT_LOADED notice has already turned its mIsInitialNotificationForAdapter
                    // false.
                    mMaioAdsListenerExtends.remove(zoneId);
                }
            }
        }
    }

    /**
     * Plays only when canShow is true; otherwise the zone's listener gets a VIDEO failure, which
     * it reports as a play failure, and is then removed.
     */
    void show(String zoneId) {
        if (deps.canShow(zoneId)) {
            deps.show(zoneId);
        } else {
            LorlevikRewardedVideoMaio.MaioAdsListenerExtend listener = mMaioAdsListenerExtends.get(zoneId);
            if (listener != null) {
                listener.onFailed(LorlevikRewardedVideoMaio.FailNotificationReasonExtend.VIDEO, zoneId);
                mMaioAdsListenerExtends.remove(zoneId);
            }
        }
    }

    /**
     * Seam for the static SDK calls; getInstance supplies an implementation that calls b_2.
     */
    interface IDependency {
        void setAdTestMode(boolean testMode);

        void init(Activity activity, String mediaId, e_2 callback);

        String getSdkVersion();

        void show(String zoneId);

        boolean canShow(String zoneId);
    }

    /**
     * SDK callback passed to init; each method looks up the zone's listener in the singleton's map
     * and forwards the event, dropping events for zones with no listener.
     */
    class MaioAdsListener implements e_2 {

        /**
         * 動画再生機能が準備されたかどうかが変化した場合に呼び出します
         * @param zoneId                再生可否を判定したいゾーンID
         * @param newValue              変更後の動画再生可否
         */
        @Override
        public void onChangedCanShow(String zoneId, boolean newValue) {
            LorlevikRewardedVideoMaio.MaioAdsListenerExtend listener =
                    LorlevikRewardedVideoMaioManager.getInstance().mMaioAdsListenerExtends.get(zoneId);
            if (listener != null) {
                listener.onChangedCanShow(zoneId, newValue);
            }
        }

        /**
         * 広告がクリックされた場合に呼び出します
         * @param zoneId                クリックが発生したゾーンID
         */
        @Override
        public void onClickedAd(String zoneId) {
            LorlevikRewardedVideoMaio.MaioAdsListenerExtend listener =
                    LorlevikRewardedVideoMaioManager.getInstance().mMaioAdsListenerExtends.get(zoneId);
            if (listener != null) {
                listener.onClickedAd(zoneId);
            }
        }

        /**
         * 広告が閉じられた（広告が終了した）場合に呼び出します
         * @param zoneId                動画終了の対象となるゾーンID
         */
        @Override
        public void onClosedAd(String zoneId) {
            LorlevikRewardedVideoMaio.MaioAdsListenerExtend listener =
                    LorlevikRewardedVideoMaioManager.getInstance().mMaioAdsListenerExtends.get(zoneId);
            if (listener != null) {
                listener.onClosedAd(zoneId);
            }
        }

        /**
         * 広告表示時に何らかの失敗があった場合に呼び出します
         * @param reason                失敗理由
         * @param zoneId                失敗が発生したゾーンID
         */
        @Override
        public void onFailed(a_2 reason, String zoneId) {
            LorlevikRewardedVideoMaio.MaioAdsListenerExtend listener =
                    LorlevikRewardedVideoMaioManager.getInstance().mMaioAdsListenerExtends.get(zoneId);
            if (listener != null) {
                // valueOf throws IllegalArgumentException when reason.toString() names no constant
                // of FailNotificationReasonExtend.
                listener.onFailed(LorlevikRewardedVideoMaio.FailNotificationReasonExtend.valueOf(reason.toString()), zoneId);
                // After a failure the zone is unregistered, so later SDK events for it are
                // dropped.
                mMaioAdsListenerExtends.remove(zoneId);
            }
        }

        /**
         * 広告が終了した時に呼び出されます。
         * @param playtime              動画再生を終了した時間
         * @param skipped               動画再生が中断されたかどうか
         * @param duration              動画の再生時間
         * @param zoneId                動画が再生し終わったゾーンID
         */
        @Override
        public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
            LorlevikRewardedVideoMaio.MaioAdsListenerExtend listener =
                    LorlevikRewardedVideoMaioManager.getInstance().mMaioAdsListenerExtends.get(zoneId);
            if (listener != null) {
                listener.onFinishedAd(playtime, skipped, duration, zoneId);
            }
        }

        /**
         * 広告表示が開始された時に呼び出されます。
         * @param zoneId                広告が再生されたゾーンID
         */
        @Override
        public void onOpenAd(String zoneId) {
            LorlevikRewardedVideoMaio.MaioAdsListenerExtend listener =
                    LorlevikRewardedVideoMaioManager.getInstance().mMaioAdsListenerExtends.get(zoneId);
            if (listener != null) {
                listener.onOpenAd(zoneId);
            }
        }

        /**
         * 広告再生が開始された時に呼び出されます。
         * @param zoneId                再生が開始されたゾーンID
         */
        @Override
        public void onStartedAd(String zoneId) {
            LorlevikRewardedVideoMaio.MaioAdsListenerExtend listener =
                    LorlevikRewardedVideoMaioManager.getInstance().mMaioAdsListenerExtends.get(zoneId);
            if (listener != null) {
                listener.onStartedAd(zoneId);
            }
        }

        /**
         * 初期化完了時に呼び出されます
         */
        @Override
        public void onInitialized() {
            // 特に何もしない
        }
    }
}
