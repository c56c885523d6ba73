// Stand-in for the lqr audio library, which can't be had here: records a voice note with Android's
// MediaRecorder into an .amr file of the save folder, telling its listener how the recording goes.
package com.lqr.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioRecordManager {
    private static final int TICK_MILLIS = 200;
    private static final int MIN_MILLIS = 1000;
    private static final int COUNTDOWN_SECONDS = 10;
    private static AudioRecordManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private int maxVoiceDuration = 60;
    private String audioSavePath;
    private IAudioRecordListener listener;
    private MediaRecorder recorder;
    private RandomAccessFile output;
    private File audioFile;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            int left = maxVoiceDuration - (int) (elapsed / 1000);
            if (left <= 0) {
                // The longest allowed note is kept as it is.
                stopRecord();
                destroyRecord();
                return;
            }
            if (listener != null) {
                if (left <= COUNTDOWN_SECONDS) {
                    listener.setTimeoutTipView(left);
                } else {
                    // Amplitude 0..32767 as a level of 0..40.
                    listener.onAudioDBChanged(recorder.getMaxAmplitude() / 800);
                }
            }
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Seconds. */
    public void setMaxVoiceDuration(int maxVoiceDuration) {
        this.maxVoiceDuration = maxVoiceDuration;
    }

    public void setAudioSavePath(String audioSavePath) {
        this.audioSavePath = audioSavePath;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        File dir = audioSavePath != null ? new File(audioSavePath) : context.getCacheDir();
        audioFile = new File(dir, System.currentTimeMillis() + ".amr");
        if (listener != null) {
            listener.initTipView();
            listener.setRecordingTipView();
        }
        try {
            output = new RandomAccessFile(audioFile, "rw");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // No microphone or no file: nothing is recorded.
            destroyRecord();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onStartRecord();
        }
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /** Ends the recording: a note under a second is dropped as too short, a longer one is finished. */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken.
            duration = 0;
        }
        File file = audioFile;
        release();
        if (duration < MIN_MILLIS) {
            file.delete();
            if (listener != null) {
                listener.setAudioShortTipView();
            }
        } else if (listener != null) {
            listener.onFinish(Uri.fromFile(file), (int) (duration / 1000));
        }
    }

    /** Drops a recording still running, and takes the tip away. */
    public void destroyRecord() {
        if (recorder != null || output != null) {
            File file = audioFile;
            release();
            file.delete();
        }
        if (listener != null) {
            listener.destroyTipView();
        }
    }

    private void release() {
        handler.removeCallbacks(tick);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                // Already closed.
            }
            output = null;
        }
    }
}
