package ad.movie;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.util.ArrayList;
import java.util.List;

import com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.common.CacheHolder;
import com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.layout.BaseMediaLayout;

/**
 * One ExoPlayer playing an ad video, shared by the inline and the expanded layout of a
 * transaction (MoviePlayerRegistry). The player reports its mode (PlaybackState) and, while
 * playing, the playback time every 100 ms to its event listeners; it starts muted.
 */
public class MoviePlayer implements Player.Listener {

    /**
     * Told about the player's mode, time, surface, release and end of playback.
     */
    public interface MovieEventListener {
        void onModeChanged(@NonNull PlaybackState mode);

        void onTimeUpdate(long time, long duration);

        void onSurfaceChanged();

        void onRelease();

        void onPlaybackEnded();
    }

    /**
     * Told once the media is prepared and its duration known.
     */
    public interface PlayerReadyListener {
        void onReady();
    }

    private static final long TICK_MS = 100L;

    private final Runnable onSuccess;
    private final OnFailure onFailure;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MovieEventListener> eventListeners = new ArrayList<>();
    private final List<BaseMediaLayout.MediaLayoutListener> playbackListeners = new ArrayList<>();
    private final List<PlayerReadyListener> startListeners = new ArrayList<>();
    /** Ids of the texture views that currently show (want) this player. */
    private final List<Long> viewerIds = new ArrayList<>();

    @Nullable
    private ExoPlayer player;
    @Nullable
    private TextureView textureView;
    @Nullable
    private Context context;
    private String url = "";
    private long id;
    @Nullable
    private String tag;
    private String transactionId = "";
    private PlaybackState mode = PlaybackState.IDLE;
    private boolean started;
    private boolean expanded;
    private boolean autoPlay = true;
    private boolean muted = true;
    private boolean durationLoaded;
    private boolean readyNotified;
    private long textureViewId = -1L;
    private long savedPosition;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            long duration = getDuration();
            long time = getCurrentPosition();
            for (MovieEventListener l : new ArrayList<>(eventListeners)) {
                l.onTimeUpdate(time, duration);
            }
            if (mode == PlaybackState.PLAYING) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /**
     * Kotlin-friendly failure callback.
     */
    public interface OnFailure {
        void invoke(Throwable e);
    }

    public MoviePlayer(@NonNull kotlin.jvm.functions.Function0<kotlin.Unit> success,
                       @NonNull kotlin.jvm.functions.Function1<? super Throwable, kotlin.Unit> failure) {
        this.onSuccess = success::invoke;
        this.onFailure = failure::invoke;
    }

    /**
     * Prepares the video at url on the given texture view, read through the shared download cache
     * (CacheHolder). Success is reported once the media is ready, failure on a player error.
     */
    public void load(@NonNull Context context, @NonNull TextureView textureView, @NonNull String url, long id) {
        this.context = context.getApplicationContext();
        this.textureView = textureView;
        this.url = url;
        this.id = id;
        ExoPlayer.Builder builder = new ExoPlayer.Builder(this.context);
        SimpleCache cache = CacheHolder.Companion.getOrCreateCache(this.context);
        if (cache != null) {
            CacheDataSource.Factory cacheFactory = new CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(this.context));
            builder.setMediaSourceFactory(new DefaultMediaSourceFactory(cacheFactory));
        }
        ExoPlayer exoPlayer = builder.build();
        exoPlayer.addListener(this);
        exoPlayer.setVideoTextureView(textureView);
        exoPlayer.setVolume(0f);
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        exoPlayer.setPlayWhenReady(false);
        player = exoPlayer;
        setMode(PlaybackState.LOADING);
        exoPlayer.prepare();
    }

    // ---- Player.Listener ----

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_READY) {
            durationLoaded = getDuration() > 0;
            if (!readyNotified) {
                readyNotified = true;
                setMode(PlaybackState.READY);
                onSuccess.run();
                for (PlayerReadyListener l : new ArrayList<>(startListeners)) {
                    l.onReady();
                }
            }
        } else if (playbackState == Player.STATE_ENDED) {
            handler.removeCallbacks(tick);
            setMode(PlaybackState.FINISHED);
            for (MovieEventListener l : new ArrayList<>(eventListeners)) {
                l.onTimeUpdate(getDuration(), getDuration());
                l.onPlaybackEnded();
            }
        }
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        handler.removeCallbacks(tick);
        setMode(PlaybackState.ERROR);
        onFailure.invoke(error);
    }

    // ---- playback ----

    /**
     * Starts (or resumes) playback.
     */
    public void start() {
        if (player == null) {
            return;
        }
        started = true;
        player.setPlayWhenReady(true);
        player.play();
        setMode(PlaybackState.PLAYING);
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /**
     * Resumes playback (same as start).
     */
    public void play() {
        start();
    }

    private void pauseAs(PlaybackState state) {
        if (player == null) {
            return;
        }
        player.pause();
        handler.removeCallbacks(tick);
        setMode(state);
    }

    /**
     * Pause by the user or a hidden view; resumed by start.
     */
    public void pauseForResume() {
        pauseAs(PlaybackState.PAUSED);
    }

    /**
     * Pause because the hosting screen paused; AppLifecycleHandler resumes it.
     */
    public void pauseOnLifecycle() {
        pauseAs(PlaybackState.LIFECYCLE_PAUSED);
    }

    /**
     * Pause because the app went to the background; MoviePlayerRegistry resumes it.
     */
    public void pauseOnAppBackground() {
        pauseAs(PlaybackState.APP_PAUSE);
    }

    /**
     * Stops playback (pause without a resume mode).
     */
    public void stop() {
        pauseAs(PlaybackState.PAUSED);
    }

    /**
     * After the end, seeks back to the start so the video can be played again.
     */
    public void rewindAfterFinish() {
        if (player == null || mode != PlaybackState.FINISHED) {
            return;
        }
        player.pause();
        player.seekTo(0);
        setMode(PlaybackState.RESUME);
    }

    /**
     * Releases the player; listeners are told and dropped.
     */
    public void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        for (MovieEventListener l : new ArrayList<>(eventListeners)) {
            l.onRelease();
        }
        eventListeners.clear();
        playbackListeners.clear();
        startListeners.clear();
        setModeSilently(PlaybackState.IDLE);
    }

    /**
     * Stops the time updates still queued (the player itself keeps its state).
     */
    public void cancelPendingCallbacks() {
        handler.removeCallbacks(tick);
    }

    /**
     * Moves the video output to another texture view (inline or expanded).
     */
    public void switchTextureView(@NonNull TextureView view) {
        textureView = view;
        if (player != null) {
            player.setVideoTextureView(view);
        }
        for (MovieEventListener l : new ArrayList<>(eventListeners)) {
            l.onSurfaceChanged();
        }
    }

    /**
     * Remembers the current position (before switching to the expanded view).
     */
    public void savePosition() {
        savedPosition = getCurrentPosition();
    }

    public long getSavedPosition() {
        return savedPosition;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setVolume(muted ? 0f : 1f);
        }
    }

    /**
     * True while the sound is on.
     */
    public boolean isSoundEnabled() {
        return !muted;
    }

    /**
     * Asks for transient audio focus for the sound of the expanded video.
     */
    public void requestAudioFocus(@NonNull Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build();
        am.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attributes)
                .build());
    }

    // ---- listeners ----

    public void addEventListener(@NonNull MovieEventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void addPlaybackListener(@NonNull BaseMediaLayout.MediaLayoutListener listener) {
        if (!playbackListeners.contains(listener)) {
            playbackListeners.add(listener);
        }
    }

    public void addStartListener(@NonNull PlayerReadyListener listener) {
        if (!startListeners.contains(listener)) {
            startListeners.add(listener);
        }
        if (readyNotified) {
            listener.onReady();
        }
    }

    private void setMode(PlaybackState newMode) {
        setModeSilently(newMode);
        if (newMode == PlaybackState.PLAYING) {
            // The transaction starts with the first playback.
            for (BaseMediaLayout.MediaLayoutListener l : new ArrayList<>(playbackListeners)) {
                l.onEvent();
            }
        }
        for (MovieEventListener l : new ArrayList<>(eventListeners)) {
            l.onModeChanged(newMode);
        }
    }

    private void setModeSilently(PlaybackState newMode) {
        mode = newMode;
    }

    // ---- state ----

    @NonNull
    public PlaybackState getMode() {
        return mode;
    }

    public boolean isPlaying() {
        return mode == PlaybackState.PLAYING;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public long getTextureViewId() {
        return textureViewId;
    }

    public void setTextureViewId(long textureViewId) {
        this.textureViewId = textureViewId;
    }

    @NonNull
    public List<Long> getViewerIds() {
        return viewerIds;
    }

    public boolean isDurationLoaded() {
        return durationLoaded;
    }

    public long getCurrentPosition() {
        return player == null ? 0L : Math.max(0L, player.getCurrentPosition());
    }

    /**
     * The media's duration in ms, 0 while unknown.
     */
    public long getDuration() {
        if (player == null) {
            return 0L;
        }
        long d = player.getDuration();
        return d < 0 ? 0L : d;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public long getId() {
        return id;
    }

    @Nullable
    public String getTag() {
        return tag;
    }

    public void setTag(@Nullable String tag) {
        this.tag = tag;
    }

    @NonNull
    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(@NonNull String transactionId) {
        this.transactionId = transactionId;
    }
}
