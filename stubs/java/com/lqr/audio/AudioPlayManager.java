// Stand-in for the lqr audio library, which can't be had here: plays one sound at a time through
// Android's MediaPlayer.
package com.lqr.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class AudioPlayManager {
    private static final AudioPlayManager instance = new AudioPlayManager();

    private MediaPlayer player;
    private Uri playingUri;
    private IAudioPlayListener listener;

    public static AudioPlayManager getInstance() {
        return instance;
    }

    /** Stops what plays, then plays uri; a sound that can't be played is reported as stopped. */
    public void startPlay(Context context, final Uri uri, final IAudioPlayListener listener) {
        stopPlay();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        playingUri = uri;
        this.listener = listener;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (player == mediaPlayer) {
                    release();
                    listener.onComplete(uri);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            stopPlay();
            return;
        }
        listener.onStart(uri);
    }

    public void stopPlay() {
        if (player != null) {
            Uri uri = playingUri;
            IAudioPlayListener stopped = listener;
            release();
            stopped.onStop(uri);
        }
    }

    private void release() {
        MediaPlayer mediaPlayer = player;
        player = null;
        playingUri = null;
        listener = null;
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // Not started: nothing to stop.
        }
        mediaPlayer.release();
    }
}
