/*
 * Shows a camera preview and toggles a MediaRecorder from one button; a null recorder means idle,
 * so a tap starts and otherwise stops. The camera opens when the surface is created, or at start
 * if it is closed. It is unlocked and handed to the recorder, and release() frees the recorder and
 * then the camera. Surface destruction, a failed start, a stop and onDestroy all call release().
 * After a long enough recording, a frame is taken on a worker thread before the result is set and
 * the screen finishes.
 */
package fensaro.laoshan.emergencytask.viewRecord;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.R;

import java.io.File;

/**
 * Records a video with the camera and microphone. The first tap starts, the second stops and
 * returns extras "path" (the video), "imagePath" (a frame of it) and "type": 0 for a video, 1 (and
 * no path) when it was shorter than MIN_RECORD_TIME.
 */
public class VideoRecordActivity extends ActivityEx implements SurfaceHolder.Callback {

	/**
	 * Milliseconds, compared with the difference of two elapsedRealtime readings.
	 */
	private static final long MIN_RECORD_TIME = 1000;

	private SurfaceView mSurfaceView;
	private Button mBtnRecord;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private String mVideoPath;
	private long mStartTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_record);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		mSurfaceView.getHolder().addCallback(this);
		mBtnRecord = (Button) findViewById(R.id.btn_record);
		mBtnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMediaRecorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
	}

	private void openCamera(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			// Rotates the preview for portrait use, matching setOrientationHint(90) so the saved
			// video plays upright.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startRecord() {
		// surfaceDestroyed may have released the camera. If reopening fails, mCamera stays null
		// and the unlock below throws inside the try, taking the failure path.
		if (mCamera == null) {
			openCamera(mSurfaceView.getHolder());
		}
		File dir = getExternalFilesDir("video");
		dir.mkdirs();
		// The timestamp in the name gives each recording its own file.
		mVideoPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
		mMediaRecorder = new MediaRecorder();
		try {
			// The camera must be unlocked before setCamera so the recorder can take it over.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
			// MediaRecorder requires this order: sources, then output format, then encoders and
			// size, then prepare, then start. Reordering makes the calls throw
			// IllegalStateException.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setVideoSize(640, 480);
			// 1024 * 1024 = 1,048,576 bits per second.
			mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			mMediaRecorder.setOrientationHint(90);
			mMediaRecorder.setOutputFile(mVideoPath);
			mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
			showToast(R.string.video_record_fail);
			// No result is set, so the caller receives RESULT_CANCELED.
			finish();
			return;
		}
		// Timed only after start succeeds, so the duration counts actual recording.
		mStartTime = SystemClock.elapsedRealtime();
		mBtnRecord.setText(R.string.video_record_stop);
	}

	private void stopRecord() {
		long duration = SystemClock.elapsedRealtime() - mStartTime;
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// stop throws when no data was recorded yet
			e.printStackTrace();
			// Forcing zero sends a failed stop down the too-short path, which deletes the file.
			duration = 0;
		}
		release();
		final Intent data = new Intent();
		// Example: stopping 800 ms after start gives 800 < 1000, so the file is deleted and type 1
		// is returned.
		if (duration < MIN_RECORD_TIME) {
			new File(mVideoPath).delete();
			data.putExtra("type", 1);
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		data.putExtra("path", mVideoPath);
		// The recorder is already null, so a tap during frame extraction would start a new
		// recording; disabling the button prevents that.
		mBtnRecord.setEnabled(false);
		MediaUtils.getImageForVideo(mVideoPath, new MediaUtils.OnLoadVideoImageListener() {
			@Override
			public void onLoadImage(File file) {
				// An empty string stands for no frame, so the extra is always present.
				data.putExtra("imagePath", file == null ? "" : file.getPath());
				data.putExtra("type", 0);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void release() {
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCamera != null) {
			// lock takes the camera back from the recorder before the preview stops and the camera
			// is freed.
			mCamera.lock();
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			// The null check avoids reopening a camera that startRecord already opened.
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// This also ends any active recording: the recorder is released and nulled without a
		// result, so the next tap starts afresh.
		release();
	}

	@Override
	protected void onDestroy() {
		release();
		// the report screen muted the system sound before starting this one
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_SYSTEM, false);
		super.onDestroy();
	}
}
