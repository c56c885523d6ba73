/*
 * Wraps one Android MediaPlayer at a time behind a small state machine of stop, playing and pause
 * codes from CommonDefine, and reports completion, errors and pause changes through the IComplete
 * given at construction. Play toggles between playing and paused, or, from stop, calls
 * sessionPlay, which discards any old player, registers this object as every listener and prepares
 * the source. Paths under /storage are prepared synchronously and started at once, while others
 * are prepared asynchronously and started from onPrepared. The completion and error listeners
 * release the player and return the state to stop.
 */
package fensaro.laoshan.emergencytask.util;

import android.media.MediaPlayer;
import android.text.TextUtils;

public class AudioPlayUtils implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener {

    //总时间；秒
    private int totalTimer;

    //播放器
    private MediaPlayer mMediaPlayer = null;

    /**
     * Starts at stop, so the first Play call builds a player; it is changed by the public methods,
     * sessionPlay and the completion and error listeners.
     */
    private int PlayStatus = CommonDefine.MEDIA_STATE_PLAY_STOP;

    private IComplete complete;

    public AudioPlayUtils(IComplete complete) {
        this.complete = complete;
    }

    /**
     * Acts as a toggle: path is read only in the stop state, and when playing or paused the
     * current player is paused or resumed whatever path is given; unlike PauseMedia and
     * ResumeMedia, no OnPause is reported here.
     */
    public void Play(String path) {
        if (PlayStatus == CommonDefine.MEDIA_STATE_PLAY_DOING) {
            PlayStatus = CommonDefine.MEDIA_STATE_PLAY_PAUSE;
            pauseMedia(mMediaPlayer);
        } else if (PlayStatus == CommonDefine.MEDIA_STATE_PLAY_PAUSE) {
            PlayStatus = CommonDefine.MEDIA_STATE_PLAY_DOING;
            playMedia(mMediaPlayer);
        } else if (PlayStatus == CommonDefine.MEDIA_STATE_PLAY_STOP) {
            sessionPlay(true, path);
        } else {
            LogUtil.e("PlayStatus=" + PlayStatus);
        }
    }

    /**
     * Acts only from the paused state, then reports OnPause(false) so the caller learns that
     * playback has resumed.
     */
    public void ResumeMedia() {
        if (PlayStatus == CommonDefine.MEDIA_STATE_PLAY_PAUSE) {
            PlayStatus = CommonDefine.MEDIA_STATE_PLAY_DOING;
            playMedia(mMediaPlayer);
            complete.OnPause(false);
        }
    }

    public void PauseMedia() {
        if (PlayStatus == CommonDefine.MEDIA_STATE_PLAY_DOING) {
            PlayStatus = CommonDefine.MEDIA_STATE_PLAY_PAUSE;
            pauseMedia(mMediaPlayer);
            complete.OnPause(true);
        }
    }

    /**
     * With no player, stopMedia does nothing and only the state is reset; the field is cleared
     * because a released player cannot be reused.
     */
    public void PlayStop() {
        PlayStatus = CommonDefine.MEDIA_STATE_PLAY_STOP;
        stopMedia(mMediaPlayer, true);
        mMediaPlayer = null;
    }

    /**
     * 暂停播放
     */
    private boolean pauseMedia(MediaPlayer mp) {
        // A null player gives false without a callback, while an exception from pause, such as an
        // illegal-state error, goes to OnError instead of propagating.
        boolean isTrue = false;
        if (mp != null) {
            try {
                mp.pause();
                isTrue = true;
            } catch (Exception e) {
                complete.OnError();
            }
        }
        return isTrue;
    }

    /**
     * 开始播放
     */
    private boolean playMedia(MediaPlayer mp) {
        boolean isTrue = false;
        if (mp != null) {
            try {
                mp.start();
                isTrue = true;
            } catch (Exception e) {
                complete.OnError();
            }
        }
        return isTrue;
    }

    /**
     * 播放
     */
    public void sessionPlay(boolean fromStart, String strData) {
        // Empty or null data leaves the current player and state untouched.
        if (TextUtils.isEmpty(strData)) {
            return;
        }
        // The previous player is stopped and released first, so this class never holds two
        // prepared players at once.
        stopMedia(mMediaPlayer, true);
        mMediaPlayer = null;

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        if (prepareMedia(mMediaPlayer, strData)) {
            // The state becomes playing once preparation has succeeded or, for an asynchronous
            // source, has begun; such sources actually start in onPrepared.
            PlayStatus = CommonDefine.MEDIA_STATE_PLAY_DOING;
            if (isPlayLocal(strData)) {
                // The duration is readable here because prepare() ran synchronously; for example
                // 95,400 ms becomes 95 through integer division.
                totalTimer = mMediaPlayer.getDuration() / 1000;
                if (fromStart) {
                    // not continue play
                    seektoMedia(mMediaPlayer, 0);
                }
                playMedia(mMediaPlayer);
            }
        } else {
            LogUtil.d("");
            complete.OnError();
        }
    }

    /**
     * 停止播放
     */
    private boolean stopMedia(MediaPlayer mp, boolean done) {
        // done decides whether native resources are freed too; both callers pass true, so the
        // player must not be used afterwards.
        boolean isTrue = false;
        if (mp != null) {
            try {
                mp.stop();
                if (done) {
                    mp.release();
                }
                isTrue = true;
            } catch (Exception e) {
                complete.OnError();
            }
        }
        return isTrue;
    }

    /**
     * 预备播放文件
     */
    private boolean prepareMedia(MediaPlayer mp, String workPath) {
        boolean isTrue = false;
        try {
            mp.setDataSource(workPath);
            // Local files block in prepare(), and anything else is prepared in the background and
            // finishes through onPrepared, so true only means that preparation began.
            if (isPlayLocal(workPath)) {
                mp.prepare();
            } else {
                mp.prepareAsync();
            }
            isTrue = true;
        } catch (Exception e) {
            complete.OnError();
        }
        return isTrue;
    }

    /**
     * 播放进度调整
     */
    private boolean seektoMedia(MediaPlayer mp, int position) {
        boolean isTrue = false;
        // Negative positions are rejected without a callback; the position is in milliseconds, as
        // MediaPlayer.seekTo expects.
        if ((mp != null) && (position >= 0)) {
            try {
                mp.seekTo(position);
                isTrue = true;
            } catch (Exception e) {
                complete.OnError();
            }
        }
        return isTrue;
    }

    public int getPlayStatus() {
        return PlayStatus;
    }

    public int getTotalTimer() {
        return totalTimer;
    }

    public int getCurrent() {
        // Returns whole seconds, for example 12,800 ms becomes 12, or -1 when no player exists.
        return (mMediaPlayer != null) ? (mMediaPlayer.getCurrentPosition() / 1000) : -1;
    }

    private boolean isPlayLocal(String path) {
        // Only the /storage prefix counts as local; any other string, such as a network URL, takes
        // the asynchronous path.
        if (path.startsWith("/storage")) {
            return true;
        }
        return false;
    }

    public interface IComplete {
        void OnCompletion();

        void OnError();

        void OnPause(boolean isPause);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops and releases the finished player so that a later Play starts from stop and builds
        // a new one.
        PlayStatus = CommonDefine.MEDIA_STATE_PLAY_STOP;
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
        complete.OnCompletion();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogUtil.d("" + percent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        PlayStatus = CommonDefine.MEDIA_STATE_PLAY_STOP;
        // reset, not stop, is allowed in the error state; true: handled, so no onCompletion follows
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mMediaPlayer = null;
        complete.OnError();
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts the player once preparation reports ready; for a source outside /storage this is
        // where playback actually begins.
        playMedia(mMediaPlayer);
    }
}
