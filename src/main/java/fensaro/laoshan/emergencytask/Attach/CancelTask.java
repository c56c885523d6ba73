package fensaro.laoshan.emergencytask.Attach;

import android.content.Context;
import android.os.AsyncTask;

import fensaro.laoshan.emergencytask.Data.UploadFileDao;

/**
 * Cancels a report on a background thread: the attachments still waiting for upload under its id
 * are dropped. The server has no cancel call, so only this device's copy is discarded. Reports
 * OnCancelEnd(0) when done, 1 on failure.
 */
public class CancelTask extends AsyncTask<Object, Integer, Integer> {

	private Context context;
	private String mId;
	private ITaskCancel mITaskCancel;

	public CancelTask(Context context, String caseID, int ownerType, ITaskCancel caller) {
		this.context = context;
		this.mId = caseID;
		this.mITaskCancel = caller;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		try {
			UploadFileDao.getInstance(context).clearFilePath(mId);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mITaskCancel != null) {
			mITaskCancel.OnCancelEnd(result);
		}
	}
}
