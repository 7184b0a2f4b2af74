// Stand-in for tv.danmaku.ijk.media.player.IjkMediaPlayer: plain, the native player is a device here; keeps its state and calls back on the main thread.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

/**
 * Plays nothing: prepareAsync and seekTo only post their callbacks, start only sets a flag, the
 * position stays where the last seek left it, and the completion, buffering, error, info and size
 * listeners are never called, unlike the library's player.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String dataSource;
    private Surface surface;
    private int audioStreamType;
    private float leftVolume = 1f, rightVolume = 1f;
    private boolean prepared, playing;
    private long position;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnVideoSizeChangedListener onVideoSizeChanged;

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void prepareAsync() {
        main.post(() -> {
            prepared = true;
            if (onPrepared != null) onPrepared.onPrepared(this);
        });
    }

    public void start() {
        playing = prepared;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        position = msec;
        main.post(() -> {
            if (onSeekComplete != null) onSeekComplete.onSeekComplete(this);
        });
    }

    public void release() {
        prepared = playing = false;
        main.removeCallbacksAndMessages(null);
    }

    public long getCurrentPosition() {
        return position;
    }

    // Nothing is decoded here, so the length is unknown.
    public long getDuration() {
        return 0;
    }

    public void setSurface(Surface s) {
        surface = s;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void setAudioStreamType(int type) {
        audioStreamType = type;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdate = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }
}
