/*
 * Screen for sending feedback on one emergency task. onCreate fills the task fields from the
 * extras and wires the upload button to report. report checks the text, posts a JSON request
 * through the shared Volley queue, and turns the outcome into a message for myhandle. The handler
 * closes the progress dialog. It then either confirms, or shows the error and stores the feedback
 * locally with the current time for a later upload.
 */
package fensaro.laoshan.emergencytask.Report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Data.EmergencyReport;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback on an emergency task: shows the task passed in the extras and sends the typed feedback
 * to TaskFeedback. A failed send is kept in EmergencyReport for the offline upload.
 */
public class EmergencyTaskReport extends ActivityEx {
	private final int MSG_REPORT_SUCCEED = 0;
	private final int MSG_REPORT_FAIL = 1;
	// the task is reported as executed
	private final String TASK_STATUS_EXECUTED = "1";

	private String mTaskId;
	private EditText mFeedback;

	/**
	 * Created on the main thread, so it runs there and can touch dialogs and views on behalf of
	 * the Volley callbacks.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myhandle = new Handler() {
		public void handleMessage(Message msg) {
			closeProgressDialog();
			switch (msg.what) {
			case MSG_REPORT_SUCCEED:
				showSuccessMsg();
				break;
			case MSG_REPORT_FAIL:
				showErrMsgWithConfirm(errMsg);
				// 上报失败时保存在本地，方便下次上传
				EmergencyReport report = new EmergencyReport();
				report.userId = Property.UserId;
				report.taskId = mTaskId;
				// The text is read from the field again when the failure is handled, not taken
				// from the request that was sent.
				report.feedbackContent = mFeedback.getText().toString().trim();
				report.taskStatus = TASK_STATUS_EXECUTED;
				report.dt = CommonUtils.getCurDateSerializer();
				report.AddReportEvent(EmergencyTaskReport.this, report);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_tasks_report);

		((TextView) findViewById(R.id.title)).setText(R.string.task_feedback);
		findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ll_task_finish_time).setVisibility(View.GONE);
		findViewById(R.id.ll_attach).setVisibility(View.GONE);

		Bundle bundle = getIntent().getExtras();
		// The task id is kept for both the request and any locally saved failure.
		mTaskId = bundle.getString("taskId");
		((TextView) findViewById(R.id.task_time)).setText(bundle.getString("tasktime"));
		((TextView) findViewById(R.id.task_publisher)).setText(bundle.getString("reporter"));
		((TextView) findViewById(R.id.task_content)).setText(bundle.getString("content"));
		mFeedback = (EditText) findViewById(R.id.feedbackContent);

		Button upload = (Button) findViewById(R.id.task_upload_button);
		upload.setVisibility(View.VISIBLE);
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report();
			}
		});
	}

	private void report() {
		String feedback = mFeedback.getText().toString().trim();
		// Blank or whitespace-only feedback stops here with a toast, before any dialog or request.
		if (TextUtils.isEmpty(feedback)) {
			showToast("请填写上报说明");
			return;
		}
		showProgressDialog(R.string.lc_posting);
		// The error text is set before sending, so the handler's failure branch has a message to
		// show.
		errMsg = getString(R.string.exp_livecase);
		try {
			JSONObject params = new JSONObject();
			params.put("taskId", mTaskId);
			params.put("feedbackContent", feedback);
			params.put("taskStatus", TASK_STATUS_EXECUTED);
			// dt is the current time as CommonUtils serializes it; the same call stamps a locally
			// saved failure.
			params.put("dt", CommonUtils.getCurDateSerializer());
			String url = CommonFunc.GetServer(this) + Constant_URL.TASKFEEDBACK;
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// "0" or no id means the server did not take the feedback
							String result = response.optString("TaskFeedbackResult");
							if (result.equals("") || result.equals("0")) {
								myhandle.sendEmptyMessage(MSG_REPORT_FAIL);
							} else {
								myhandle.sendEmptyMessage(MSG_REPORT_SUCCEED);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network errors and error statuses take the same path as rejected
							// feedback.
							myhandle.sendEmptyMessage(MSG_REPORT_FAIL);
						}
					});
			RequestManager.getRequestQueue().add(request);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error also ends in the failure branch, so the dialog opened above is closed
			// there too.
			myhandle.sendEmptyMessage(MSG_REPORT_FAIL);
		}
	}
}
