/*
 * Provides one shared audio controller that lets callers play a clip by URL and get back the icon
 * to show for it. It remembers the URL now playing and whether it is paused, and routes playAudio
 * calls to start, toggle or switch through a single AudioPlayUtils. The player's IComplete events
 * are passed to every registered IAudioStatusCallback whose getUrl equals the current URL.
 * Callbacks receive backDrawables[1] when playback starts or resumes, and backDrawables[0] on
 * pause, completion, error or stop.
 */
package fensaro.laoshan.emergencytask.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import fensaro.laoshan.emergencytask.MainApplication;
import fensaro.laoshan.emergencytask.R;

import java.util.ArrayList;
import java.util.List;

public class AudioUtils {
    /**
     * Created eagerly when the class loads, so the drawables are decoded then and
     * MainApplication.getInstance() must already be available.
     */
    public static AudioUtils instance = new AudioUtils();
    private AudioPlayUtils audioPlayUtils;
    /**
     * Index 0 holds the getBo image and index 1 the getTing image, each with bounds matching its
     * bitmap's pixel size.
     */
    static Drawable[] backDrawables;
    private int bo, ting;
    /**
     * URL of the clip last started, empty or null when nothing is current; callbacks are matched
     * against it with equals.
     */
    String url;
    /**
     * Mirrors the last OnPause report, so that a repeated playAudio on the same URL knows whether
     * to resume or pause.
     */
    boolean isPause = false;


    private List<IAudioStatusCallback> callbacks = new ArrayList<>();

    public static AudioUtils getInstance() {
        return instance;
    }

    private AudioUtils() {
        init();
    }

    private void init() {
        backDrawables = new Drawable[2];
        Bitmap bo = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), getBo());
        Bitmap ting = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), getTing());
        backDrawables[0] = new BitmapDrawable(MainApplication.getInstance().getResources(), bo);
        backDrawables[1] = new BitmapDrawable(MainApplication.getInstance().getResources(), ting);
        backDrawables[0].setBounds(0, 0, bo.getWidth(), bo.getHeight());
        backDrawables[1].setBounds(0, 0, ting.getWidth(), ting.getHeight());
        audioPlayUtils = new AudioPlayUtils(new AudioPlayUtils.IComplete() {
            @Override
            public void OnCompletion() {
                // The player has already released itself, so PlayStop finds no player and only
                // confirms the stop state.
                audioPlayUtils.PlayStop();

                if (callbacks.size() > 0) {
                    for (IAudioStatusCallback callback : callbacks) {

                        if (url.equals(callback.getUrl())) {
                            callback.onComplete(backDrawables[0]);
                        }
                    }
                }
                // Cleared after notifying, so the next playAudio starts fresh whatever URL it
                // gets.
                url = "";
            }

            @Override
            public void OnError() {
                if (callbacks.size() > 0) {
                    for (IAudioStatusCallback callback : callbacks) {
                        if (url.equals(callback.getUrl())) {
                            callback.onError(backDrawables[0]);
                            url = "";
                        }
                    }
                }
            }

            @Override
            public void OnPause(boolean _isPause) {
                // Stored before notifying, so that the next playAudio on the same URL toggles the
                // other way.
                isPause = _isPause;
                LogUtil.d("" + callbacks.size());
                if (isPause) {
                    if (callbacks.size() > 0) {
                        for (IAudioStatusCallback callback : callbacks) {
                            if (url.equals(callback.getUrl())) {
                                callback.onPause(_isPause, backDrawables[0]);
                            }
                        }
                    }
                } else {
                    if (callbacks.size() > 0) {
                        for (IAudioStatusCallback callback : callbacks) {
                            if (url.equals(callback.getUrl())) {
                                callback.onPause(_isPause, backDrawables[1]);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Three cases: with nothing current the new URL starts; the same URL toggles between pause and
     * resume; a different URL stops the current clip, whose callbacks get the stopped icon, and
     * then starts the new one.
     */
    public void playAudio(String _url) {
        if (TextUtils.isEmpty(_url)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("");
            resetPlay(_url);
        } else if (url.equals(_url)) {
            LogUtil.e("" + isPause);
            if (isPause) {
                LogUtil.e("");
                audioPlayUtils.ResumeMedia();
            } else {
                LogUtil.e("");
                audioPlayUtils.PauseMedia();
            }
        } else {
            LogUtil.e("");
            stopPlayer();
            resetPlay(_url);
        }
    }

    private void resetPlay(String _url) {
        url = _url;
        isPause = false;
        // Callbacks receive onPrePared as soon as Play returns, which for a path outside /storage
        // is before the audio actually starts.
        audioPlayUtils.Play(_url);
        if (callbacks.size() > 0) {
            for (IAudioStatusCallback callback : callbacks) {
                if (url.equals(callback.getUrl())) {
                    callback.onPrePared(backDrawables[1]);
                }
            }
        }
    }

    /**
     * Duplicates are not checked, so a callback added twice is notified twice; null is ignored.
     */
    public void addCallBack(IAudioStatusCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeCallBack(IAudioStatusCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Only callbacks with a non-null URL are compared; if url is already empty, the method returns
     * at the first such callback and leaves url and isPause as they are.
     */
    public void stopPlayer() {
        audioPlayUtils.PlayStop();
        if (callbacks.size() > 0) {
            for (IAudioStatusCallback callback : callbacks) {
                if (callback != null && callback.getUrl() != null) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (url.equals(callback.getUrl())) {
                        callback.onComplete(backDrawables[0]);
                    }
                }
            }
        }
        url = "";
        isPause = false;
    }

    public int getBo() {
        // A zero in bo means no custom resource has been set, so the default drawable id is used.
        return bo == 0 ? R.drawable.map_yuyinbo : bo;
    }

    public int getTing() {
        return ting == 0 ? R.drawable.map_yuyin : ting;
    }

    public AudioPlayUtils getAudioPlayUtils() {
        return audioPlayUtils;
    }

    public Drawable[] getBackDrawables() {
        return backDrawables;
    }

    /**
     * getUrl is the key compared with the current URL to decide which callbacks receive each
     * event.
     */
    public interface IAudioStatusCallback {
        String getUrl();

        void onPrePared(Drawable drawable);

        void onAudioStart();

        void onComplete(Drawable drawable);

        void onError(Drawable drawable);

        void onPause(boolean pause, Drawable drawable);
    }
}
