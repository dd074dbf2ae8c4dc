// Stand-in for com.aliyun.vodplayerview.widget.AliyunVodPlayerView of the Aliyun VOD player SDK, a
// renderer that no registry serves. It decodes nothing and shows a plain black box; it keeps the
// player's state so that the study screens (SubjectOneActivity, SubjectFourActivity) run:
// - every video is VIDEO_LENGTH_MS (90 s) long, whatever its id;
// - setVidSts prepares the source on the next main-looper turn (onPrepared); with auto-play on it
//   then starts playing (onFirstFrameStart); a source that replaces another stops it (onStopped);
// - while playing, the position follows SystemClock.uptimeMillis() (so a test's looper clock
//   drives it); at the end the state is Completed and onCompletion fires;
// - onStop pauses, onResume resumes what onStop paused, onDestroy stops (onStopped);
// - there are no controls, so the replay, loop and quality listeners are not kept: they would never fire.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;

public class AliyunVodPlayerView extends FrameLayout {

    /** Length of every video, ms. */
    public static final int VIDEO_LENGTH_MS = 90 * 1000;

    public enum Theme {
        Blue
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private boolean autoPlay;
    private boolean pausedByStop;
    private AliyunVidSts vidSts;
    /** Position (ms) at startedAt while playing, else the current position. */
    private int position;
    private long startedAt;

    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener onFirstFrameStartListener;
    private IAliyunVodPlayer.OnCompletionListener onCompletionListener;
    private IAliyunVodPlayer.OnStoppedListener onStoppedListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = VIDEO_LENGTH_MS;
            state = PlayerState.Completed;
            if (onCompletionListener != null) onCompletionListener.onCompletion();
        }
    };

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVidSts(final AliyunVidSts sts) {
        if (state == PlayerState.Started || state == PlayerState.Paused) stop();
        vidSts = sts;
        state = PlayerState.Idle;
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (vidSts != sts || state != PlayerState.Idle) return;
                state = PlayerState.Prepared;
                if (onPreparedListener != null) onPreparedListener.onPrepared();
                if (autoPlay) {
                    start();
                    if (onFirstFrameStartListener != null) onFirstFrameStartListener.onFirstFrameStart();
                }
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    /** Position in ms. */
    public int getCurrentPosition() {
        if (state == PlayerState.Started)
            return (int) Math.min(VIDEO_LENGTH_MS, position + SystemClock.uptimeMillis() - startedAt);
        return position;
    }

    public void seekTo(int ms) {
        boolean playing = state == PlayerState.Started;
        if (playing) handler.removeCallbacks(completion);
        position = Math.max(0, Math.min(ms, VIDEO_LENGTH_MS));
        if (playing) start();
    }

    public void onResume() {
        if (pausedByStop && state == PlayerState.Paused) start();
        pausedByStop = false;
    }

    public void onStop() {
        if (state == PlayerState.Started) {
            position = getCurrentPosition();
            handler.removeCallbacks(completion);
            state = PlayerState.Paused;
            pausedByStop = true;
        }
    }

    public void onDestroy() {
        stop();
        handler.removeCallbacksAndMessages(null);
    }

    private void start() {
        startedAt = SystemClock.uptimeMillis();
        state = PlayerState.Started;
        handler.postDelayed(completion, VIDEO_LENGTH_MS - position);
    }

    private void stop() {
        handler.removeCallbacks(completion);
        state = PlayerState.Stopped;
        pausedByStop = false;
        if (onStoppedListener != null) onStoppedListener.onStopped();
    }

    /** The stand-in has no seek bar for the user. */
    public void setDisableSetSeekByUser(boolean disable) {
    }

    /** The stand-in has no portrait lock. */
    public boolean getLockPortraitMode() {
        return false;
    }

    /** The stand-in has no skin to theme. */
    public void setTheme(Theme theme) {
    }

    /** The stand-in downloads nothing, so it caches nothing. */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener l) {
        onFirstFrameStartListener = l;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener l) {
        onStoppedListener = l;
    }

    /** No replay control. */
    public void setOnRePlayListener(IAliyunVodPlayer.OnRePlayListener l) {
    }

    /** No loop playback. */
    public void setOnCircleStartListener(IAliyunVodPlayer.OnCircleStartListener l) {
    }

    /** No quality choice. */
    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener l) {
    }
}
