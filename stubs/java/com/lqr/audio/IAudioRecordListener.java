// Stand-in for the lqr audio library, which can't be had here: what a recording reports to its screen.
package com.lqr.audio;

import android.net.Uri;

public interface IAudioRecordListener {
    void initTipView();

    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void setCancelTipView();

    void destroyTipView();

    void onStartRecord();

    void onFinish(Uri audioPath, int duration);

    void onAudioDBChanged(int db);
}
