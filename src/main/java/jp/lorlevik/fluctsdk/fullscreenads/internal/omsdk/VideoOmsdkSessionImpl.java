/*
 * Drives a measurement session for a video ad through a small state machine held in the state
 * field. start() builds the configuration, session, ad events and media events through
 * IDependencies and stores them, with the ad's duration and skip offset, in a Started state.
 * finish() ends that session and always leaves Destroyed. Event reports, view and obstruction
 * registration and finishWithLoadError go through useStartedState. It forwards them to the stored
 * objects only while Started; otherwise it raises a GENERIC error naming the current state and
 * passes that name to each registered ErrorCallback.
 */
package jp.lorlevik.fluctsdk.fullscreenads.internal.omsdk;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.lorlevik.fluctsdk.shared.LogWriter;
import jp.lorlevik.fluctsdk.shared.network.AdEventTracker;
import jp.lorlevik.fluctsdk.shared.omsdk.AdVerificationErrorReason;
import jp.lorlevik.fluctsdk.shared.omsdk.LorlevikOpenMeasurement.NativeAdSession;
import jp.lorlevik.fluctsdk.shared.vast.ErrorContainer;
import jp.lorlevik.fluctsdk.shared.vast.MacroKeyValue;
import jp.lorlevik.fluctsdk.shared.vast.VastAd;

import adsession.AdEvents;
import adsession.AdSession;
import adsession.AdSessionConfiguration;
import adsession.AdSessionContext;
import adsession.CreativeType;
import adsession.ErrorType;
import adsession.FriendlyObstructionPurpose;
import adsession.ImpressionType;
import adsession.Owner;

import media.InteractionType;
import media.MediaEvents;
import media.PlayerState;
import media.Position;
import media.VastProperties;

public class VideoOmsdkSessionImpl implements IVideoOmsdkSession {
    private static final String TAG = "VideoOmsdkSession";
    /**
     * Listeners that are given the current state name when a call arrives in the wrong state.
     * Duplicates are kept, and each copy is called.
     */
    private final List<ErrorCallback> errorCallbacks = new ArrayList<>();
    private final IDependencies deps;

    private final VastAd vastAd;
    private final NativeAdSession lorlevikSession;
    private final LogWriter log;
    private final AdEventTracker tracker;

    /**
     * Starts as ReadyToStart. start() moves it to Started and finish() to Destroyed, and nothing
     * moves it back, so one instance can run one session.
     */
    IVideoOmsdkSession.State state = new IVideoOmsdkSession.State.ReadyToStart();

    /**
     * Builds the ad and media events from the session through deps, then delegates to the private
     * overload. That overload also reads the verification-not-executed events from the lorlevik
     * session.
     */
    static State.Started newStarted(
            AdSession adSession,
            NativeAdSession lorlevikAdSession,
            IDependencies deps,
            float videoDuration,
            float videoSkippableOffset
    ) {
        final AdEvents osAdEvents = deps.createAdEvents(adSession);
        final MediaEvents osMediaEvents = deps.createMediaEvents(adSession);
        return newStarted(adSession, lorlevikAdSession, osAdEvents, osMediaEvents, videoDuration, videoSkippableOffset);
    }
    private static State.Started newStarted(
            AdSession adSession,
            NativeAdSession lorlevikAdSession,
            AdEvents adEvents,
            MediaEvents mediaEvents,
            float videoDuration,
            float videoSkippableOffset
    ) {
        return new State.Started(
                adSession,
                lorlevikAdSession.getVerificationNotExecutedEvents(),
                adEvents,
                mediaEvents,
                videoDuration,
                videoSkippableOffset
        );
    }

    /* internal constructor */
    interface IDependencies {
        /**
         * Factories for every library object this class creates, so the construction in start()
         * and newStarted can be replaced. The default set below maps each one directly to the
         * library's static create method.
         */
        AdSessionConfiguration createAdConfig(
                CreativeType creativeType,
                ImpressionType impressionType,
                Owner owner0,
                Owner owner1,
                boolean isolateVerticalScripts
        );
        AdSession createAdSession(AdSessionConfiguration config, AdSessionContext context);
        AdEvents createAdEvents(AdSession session);
        MediaEvents createMediaEvents(AdSession session);

        VastProperties createVastPropsNonSkippable(boolean autoPlay, Position position);
        VastProperties createVastPropsSkippable(float skipOffset, boolean autoPlay, Position position);
    }
    /**
     * Stores references only. No session exists until start().
     */
    VideoOmsdkSessionImpl(VastAd vastAd, NativeAdSession lorlevikAdSession, LogWriter log, AdEventTracker tracker, IDependencies deps) {
        this.vastAd = vastAd;
        this.lorlevikSession = lorlevikAdSession;
        this.log = log;
        this.tracker = tracker;
        this.deps = deps;
    }

    /* constructor with default dependencies */
    VideoOmsdkSessionImpl(VastAd vastAd, NativeAdSession lorlevikAdSession, LogWriter log, AdEventTracker tracker) {
        this(vastAd, lorlevikAdSession, log, tracker, new IDependencies() {
            @Override
            public AdSessionConfiguration createAdConfig(
                    CreativeType creativeType,
                    ImpressionType impressionType,
                    Owner owner0,
                    Owner owner1,
                    boolean isolateVerticalScripts
            ) {
                return AdSessionConfiguration.createAdSessionConfiguration(
                        creativeType,
                        impressionType,
                        owner0,
                        owner1,
                        isolateVerticalScripts
                );
            }
            @Override
            public AdSession createAdSession(AdSessionConfiguration config, AdSessionContext context) {
                return AdSession.createAdSession(config, context);
            }
            @Override
            public AdEvents createAdEvents(AdSession session) {
                return AdEvents.createAdEvents(session);
            }
            @Override
            public MediaEvents createMediaEvents(AdSession session) {
                return MediaEvents.createMediaEvents(session);
            }
            @Override
            public VastProperties createVastPropsNonSkippable(boolean autoPlay, Position position) {
                return VastProperties.createVastPropertiesForNonSkippableMedia(autoPlay, position);
            }
            @Override
            public VastProperties createVastPropsSkippable(float skipOffset, boolean autoPlay, Position position) {
                return VastProperties.createVastPropertiesForSkippableMedia(skipOffset, autoPlay, position);
            }
        });
    }

    /* helpers */
    private void raiseStateError() {
        // Outside Started, raiseError finds no session and only logs. For example, a notify call
        // after finish() logs an error whose message is "Destroyed". If start() is called again
        // while Started, the GENERIC error with text "Started" goes to the live session.
        raiseError(ErrorType.GENERIC, state.toString());
        // The index loop re-reads size on every pass. A callback added during the loop is also
        // called, and there is no ConcurrentModificationException of the kind an iterator would
        // throw.
        for (int i = 0; i < errorCallbacks.size(); i += 1) {
            errorCallbacks.get(i).onError(state.toString());
        }
    }
    private interface StateCallback {
        void sessionStarted(State.Started sessionStarted);
    }
    /**
     * The single gate for state-dependent work. The callback receives the already-cast Started
     * object, so session fields are never touched in another state. In any other state nothing is
     * forwarded, and raiseStateError reports the call instead.
     */
    private void useStartedState(StateCallback callback) {
        if (state instanceof State.Started) {
            callback.sessionStarted((State.Started) state);
        } else {
            raiseStateError();
        }
    }

    /**
     * Logs and forwards ready-built properties. The public notifyLoaded(boolean) chooses them.
     */
    private void notifyLoaded(final VastProperties vastProps) {
        log.debug(TAG, "notifyLoaded");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omAdEvents.loaded(vastProps);
            }
        });
    }

    /* implements IVideoOmsdkSession */
    @Override
    public void addErrorCallback(ErrorCallback callback) {
        // A callback added twice is called twice for each state error.
        errorCallbacks.add(callback);
    }

    @Override
    public void addFriendlyObstruction(final View obstruction, final FriendlyObstructionPurpose purpose) {
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                // The third argument, the detailed reason, is passed as null.
                started.omAdSession.addFriendlyObstruction(obstruction, purpose, null);
            }
        });
    }

    @Override
    public void finish() {
        // The finally block sets Destroyed even if ending the session throws, so a second call
        // only logs "Session already finished." Finishing from ReadyToStart goes straight to
        // Destroyed, and start() then raises a state error.
        try {
            if (state instanceof State.Started) {
                log.debug(TAG, "Finishing session...");
                ((State.Started) state).omAdSession.d();
            } else {
                log.debug(TAG, "Session already finished.");
            }
        } finally {
            state = new State.Destroyed();
        }
    }

    @Override
    public void finishWithLoadError() {
        log.debug(TAG, "Finish w/ ERROR_DURING_RESOURCE_LOAD.");
        // The macros are built before the state check but used only when Started. In any other
        // state nothing is sent and finish() is not called, so the state is left unchanged apart
        // from the reported state error.
        final MacroKeyValue macroKv = new MacroKeyValue();
        MacroKeyValue.mergeBasic(macroKv);
        MacroKeyValue.mergeAdVerification(macroKv, AdVerificationErrorReason.ERROR_DURING_RESOURCE_LOAD);
        useStartedState(new VideoOmsdkSessionImpl.StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                // Sends the events captured at start() with the load-error reason merged into the
                // macros. finish() then ends the session and sets Destroyed.
                tracker.sendTrackingEvents(started.verificationNotExecutedEvents, macroKv);
                finish();
            }
        });
    }

    @Override
    public void notifyClickthroughInteraction() {
        log.debug(TAG, "notifyClickthroughInteraction");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                // A click is reported as a media user interaction of type CLICK, not as an ad
                // event.
                started.omMediaEvents.adUserInteraction(InteractionType.CLICK);
            }
        });
    }

    @Override
    public void notifyImpressionOccurred() {
        log.debug(TAG, "notifyImpressionOccurred");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omAdEvents.b();
            }
        });
    }

    @Override
    public void notifyLoaded(final boolean isSkippable) {
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                // Autoplay is always true and position always STANDALONE. For a skippable ad the
                // offset stored at start() is used; for example, a skipoffset of 5.5 gives
                // createVastPropsSkippable(5.5f, true, STANDALONE).
                final VastProperties vastProps = isSkippable
                        ? deps.createVastPropsSkippable(started.videoSkippableOffset, true, Position.STANDALONE)
                        : deps.createVastPropsNonSkippable(true, Position.STANDALONE);
                notifyLoaded(vastProps);
            }
        });
    }

    @Override
    public void notifyPlayerComplete() {
        log.debug(TAG, "notifyPlayerComplete");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omMediaEvents.b();
            }
        });
    }

    @Override
    public void notifyPlayerEnterFullscreen() {
        log.debug(TAG, "notifyPlayerEnterFullscreen");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                // Two changes are reported, in this order: EXPANDED, then FULLSCREEN. The exit
                // method below reports NORMAL, then COLLAPSED.
                started.omMediaEvents.playerStateChange(PlayerState.EXPANDED);
                started.omMediaEvents.playerStateChange(PlayerState.FULLSCREEN);
            }
        });
    }

    @Override
    public void notifyPlayerExitFullscreen() {
        log.debug(TAG, "notifyPlayerExitFullscreen");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omMediaEvents.playerStateChange(PlayerState.NORMAL);
                started.omMediaEvents.playerStateChange(PlayerState.COLLAPSED);
            }
        });
    }

    @Override
    public void notifyPlayerFirstQuartile() {
        log.debug(TAG, "notifyPlayerFirstQuartile");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omMediaEvents.f();
            }
        });
    }
    @Override
    public void notifyPlayerMidpoint() {
        log.debug(TAG, "notifyPlayerMidpoint");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omMediaEvents.g();
            }
        });
    }

    @Override
    public void notifyPlayerMute() {
        log.debug(TAG, "notifyPlayerMute");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                // Mute reports volume 0.0. Unmute below reports 1.0, so an unmute always reads as
                // full volume, whatever the level was before muting.
                started.omMediaEvents.volumeChange(0.0f);
            }
        });
    }

    @Override
    public void notifyPlayerPauseByUserInteraction() {
        log.debug(TAG, "notifyPlayerPauseByUserInteraction");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omMediaEvents.h();
            }
        });
    }

    @Override
    public void notifyPlayerResumeByUserInteraction() {
        log.debug(TAG, "notifyPlayerResumeByUserInteraction");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omMediaEvents.j();
            }
        });
    }

    @Override
    public void notifyPlayerSkipped() {
        log.debug(TAG, "notifyPlayerSkipped");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omMediaEvents.k();
            }
        });
    }

    @Override
    public void notifyPlayerStarted(final float initialVolume) {
        log.debug(TAG, "notifyPlayerStarted");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                // The duration is the value captured in start(). The volume is passed
                // through as given.
                started.omMediaEvents.start(started.videoDuration, initialVolume);
            }
        });
    }

    @Override
    public void notifyPlayerThirdQuartile() {
        log.debug(TAG, "notifyPlayerThirdQuartile");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omMediaEvents.m();
            }
        });
    }

    @Override
    public void notifyPlayerUnmute() {
        log.debug(TAG, "notifyPlayerUnmute");
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omMediaEvents.volumeChange(1.0f);
            }
        });
    }

    @Override
    public void raiseError(ErrorType errorType, String message) {
        log.debug(TAG, "Error raised.");
        // Only Started holds a session. In ReadyToStart or Destroyed the error cannot reach a
        // session and is only logged at error level. With a session it is sent to the session and
        // also logged as a warning in the form "type: message".
        final AdSession omAdSession;
        if (state instanceof State.Started) {
            omAdSession = ((State.Started)state).omAdSession;
        } else {
            omAdSession = null;
        }
        if (omAdSession != null) {
            omAdSession.error(errorType, message);
            log.warn(TAG, String.format(Locale.ROOT, "%s: %s", errorType.toString(), message));
        } else {
            log.error(TAG, String.format(Locale.ROOT, "[AdSession not defined] %s: %s", errorType.toString(), message));
        }
    }

    @Override
    public void raiseError(ErrorType errorType, ErrorContainer errorContainer) {
        // Flattens the container into "code: message". For example, a code value of 400 with
        // message "Not found" becomes "400: Not found". Locale.ROOT keeps the number format
        // independent of the device locale.
        raiseError(errorType, String.format(Locale.ROOT, "%d: %s", errorContainer.errorCode.value, errorContainer.message));
    }

    @Override
    public void registerAdView(final View adView) {
        useStartedState(new StateCallback() {
            @Override
            public void sessionStarted(State.Started started) {
                started.omAdSession.e(adView);
            }
        });
    }

    @Override
    public void removeErrorCallback(ErrorCallback callback) {
        // Removes only the first occurrence, so a callback added twice stays registered once. An
        // unknown callback is ignored.
        errorCallbacks.remove(callback);
    }

    @Override
    public void start() {
        // Only a call from ReadyToStart builds a session. A repeat call, or a call after finish(),
        // raises a state error and returns, so a second session is never created.
        if (!(state instanceof State.ReadyToStart)) {
            raiseStateError();
            return;
        }
        // Every argument is fixed, so each session this class starts uses the same video
        // configuration whatever the ad.
        final AdSessionConfiguration osAdConfig = deps.createAdConfig(
                CreativeType.VIDEO,
                ImpressionType.BEGIN_TO_RENDER,
                Owner.NATIVE,
                Owner.NATIVE,
                false
        );

        // Duration and skipoffset are both read below, even for a non-skippable ad. They are boxed
        // numbers, so if either is null a NullPointerException is thrown before state is assigned,
        // and the state stays ReadyToStart.
        final AdSession osAdSession = deps.createAdSession(osAdConfig, lorlevikSession.getAdSessionContext());
        // floatValue() keeps the fraction when storing into the float fields. A duration of 15.7
        // stays 15.7, and a skip offset of 5.5 stays 5.5.
        this.state = newStarted(
                osAdSession,
                this.lorlevikSession,
                deps.createAdEvents(osAdSession),
                deps.createMediaEvents(osAdSession),
                vastAd.creative.linear.duration.floatValue(),
                vastAd.creative.linear.skipoffset.floatValue()
        );
        // state is already Started when this call runs, so if it throws, the instance still holds
        // the new session and finish() can end it.
        osAdSession.f();
    }
}
