/*
 * Runs as a background thread that pushes locally stored offline records to the server, one
 * category at a time: event reports, disposal reports, emergency task feedback, watch tracks,
 * completed patrol points and newly added patrol points. Each category loads its rows, builds a
 * JSON body, POSTs it through OpenConnect, and on an accepted reply deletes the row through
 * deleteRecoderFromDB. Event and emergency reports instead post a message to the handler, which
 * uploads attachments through UploadAttach and deletes the row when the upload callback reports
 * results 1 to 3. The combined result goes to ISyncData.SyncEnd, and IDeleteDb.DeleteEnd(true)
 * fires whenever a delete leaves all six tables empty.
 */
package fensaro.laoshan.emergencytask.PatrolDataManage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fensaro.laoshan.emergencytask.Attach.FileUploadTask;
import fensaro.laoshan.emergencytask.Attach.IFileUpload;
import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.Data.DisposalReport;
import fensaro.laoshan.emergencytask.Data.EmergencyReport;
import fensaro.laoshan.emergencytask.Data.ReportEvent;
import fensaro.laoshan.emergencytask.Data.WatchTrack;
import fensaro.laoshan.emergencytask.Data.WatchTrackPoint;
import fensaro.laoshan.emergencytask.Login.ISyncData;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Patrol.PatrolTaskFinished;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.JsonUtil;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDataUpload extends Thread {
	private static final String TAG = "OfflineDataUpload";
	//接口名
	private static final String EVENT_REPORT = "EventReport";
	private static final String DISPOSAL_REPORT = "DisposalReport";
	private static final String EMERGENCY_REPORT = "EmergencyReport";
	private static final String WATCHTRACK_REPORT = "WatchTrackReport";
	private static final String PATROLTASK_COMPLETE = "PatrolTaskComplete";
	private static final String ADD_WATCHTRACK_POINT = "AddWatchTrackPoint";
		
	//标识
	private static final int FLAG_INVALID = 0;
	private static final int FLAG_EVENT_REPORT = 1;
	private static final int FLAG_DISPOSAL_REPORT = 2;
	private static final int FLAG_EMERGENCY_REPORT = 3;
	private static final int FLAG_WATCHTRACK_REPORT = 4;
	private static final int FLAG_PATROLTASK_COMPLETE= 5;
	private static final int FLAG_ADD_WATCHTRACK_POINT=6;
	
	/**
	 * Overwritten by every item's reply; the value is copied into each message bundle, so the
	 * handler never reads this field.
	 */
	private String mReportId;
	private Context mContext;
	private final int MSG_REPORT_SUCCEED = 0;
	private final int MSG_REPORT_FAIL = 1;
	
	//附件原始路径
	private ArrayList<String> attachList = new ArrayList<String>();
	private ISyncData iSyncData = null;
	private IDeleteDb iDeleteDb = null;
	//服务器接口超时时间（ms）
	private final int CONNECT_TIMEOUT = 30000;
	private final int READ_TIMEOUT = 30000;
	
	private DBHelper dbHelper = null;
	
	/**
	 * Message codes for the handler; both cases unpack the same bundle keys and call UploadAttach.
	 */
	private final int MSG_EVENTREPORT_ATTACH = 0;
	private final int MSG_EMERGENCYREPORT_ATTACH = 1;
	
	/**
	 * Without callbacks, the null checks skip SyncEnd and DeleteEnd, so uploads and deletes still
	 * happen but nobody is told.
	 */
	public OfflineDataUpload(Context mContext) {
		this.mContext = mContext;
		dbHelper = new DBHelper(mContext);
	}
	
	public OfflineDataUpload(Context mContext,ISyncData iSyncData,IDeleteDb iDeleteDb) {
		this.mContext = mContext;
		this.iSyncData = iSyncData;
		this.iDeleteDb = iDeleteDb;
		dbHelper = new DBHelper(mContext);
	}
	
	
	@Override
	public void run() {
		// Stays false once any category fails, so SyncEnd reports whether every step succeeded.
		boolean result = true;
		synchronized (this) {
			// The index walks the flags in ascending order, which fixes the category order; index
			// 0 (FLAG_INVALID) matches no case and does nothing.
			for (int i = FLAG_INVALID; i <= FLAG_ADD_WATCHTRACK_POINT; i++){
				switch (i)
				{
				case FLAG_EVENT_REPORT:
					// The non-short-circuit &= still runs every later category after a failure, so
					// one bad category never blocks the others.
					result &= UploadReportEvent();
					LogUtil.i(EVENT_REPORT + "  ---> " + result);
					
					break;
				case FLAG_DISPOSAL_REPORT:
					result &= UploadDisposalEvent();
					LogUtil.i(DISPOSAL_REPORT + "  ---> " + result);
					
					break;
				case FLAG_EMERGENCY_REPORT:
					result &= UploadEmergencyTask();
					LogUtil.i(EMERGENCY_REPORT + "  ---> " + result);
					
					break;
				case FLAG_WATCHTRACK_REPORT:
					result &= UploadWatchTask();
					LogUtil.i(WATCHTRACK_REPORT + "  ---> " + result);
					
					break;
				case FLAG_PATROLTASK_COMPLETE:
					result &= UploadPatrolTaskComplete();
					LogUtil.i(PATROLTASK_COMPLETE+"  ---> " + result);
					break;
				case FLAG_ADD_WATCHTRACK_POINT:
					result &= UploadAddWatchTrackPoint();
					LogUtil.i(ADD_WATCHTRACK_POINT+"  ---> " + result);
					break;
				}
			}
		}
		// The helper is closed once all categories have run, even though attachment uploads posted
		// to the handler may still be pending.
		dbHelper.close();
		if(iSyncData != null){
			iSyncData.SyncEnd(result);
		}
		
	}
	
	/**
	 * A Handler built with no Looper binds to the thread that constructs this object, so
	 * handleMessage, and with it UploadAttach, runs there rather than on this worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EVENTREPORT_ATTACH:{
				Bundle bundle = msg.getData();
				LogUtil.i("offline upload 2 step id is "+bundle.getLong("id"));
				UploadAttach(bundle.getStringArrayList("attachList"), bundle.getString("mReportId"), bundle.getLong("id"), bundle.getInt("flag"));
				break;
			}
			case MSG_EMERGENCYREPORT_ATTACH:{
				Bundle bundle = msg.getData();
				LogUtil.i("upload emergency report attach id is "+bundle.getLong("id"));
				UploadAttach(bundle.getStringArrayList("attachList"), bundle.getString("mReportId"), bundle.getLong("id"), bundle.getInt("flag"));
				break;
			}
			}

		}
	};
	
	
	/**
	 * Returns the raw response body on HTTP 200. Returns a JSON error object from CreatErrorMsg
	 * for no network, a non-200 status, or a connect, timeout, URL or protocol failure. Returns an
	 * empty string for an empty body or any other IOException.
	 */
	public String OpenConnect(String httpUrl, byte[] jsonStr) {
		String res = "";
		String localIP = CommonFunc.getLocalIpAddress();
		if (localIP.endsWith("0.0.0.0")) {
			return CreatErrorMsg(mContext, Constant_URL.EXP_NET_NO_CONNECT);
		}
		try {		
		

			URL url = new URL(httpUrl);	
			
			LogUtil.i("URL -->" + url.toString());
				
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();		
		

			// Output to the connection. Default is false, set to true because
			// post method must write something to the connection
			urlConn.setDoOutput(true);

			// Read from the connection. Default is true.
			urlConn.setDoInput(true);

			// Disable Caches
			urlConn.setUseCaches(false);

			//Disables Caches
			       urlConn.setDefaultUseCaches(false);			    		
					
			urlConn.setRequestProperty("Content-type",
					"application/json");

			urlConn.setConnectTimeout(CONNECT_TIMEOUT);
			urlConn.setReadTimeout(READ_TIMEOUT);

			// Set Http method, GET or POST
			urlConn.setRequestMethod("POST");

			// Connect to sever
			urlConn.connect();

			OutputStream os = urlConn.getOutputStream();

			// Write post content to stream
			os.write(jsonStr);
			os.flush();
			os.close();

			// Get HTTP response code
			int resCode = urlConn.getResponseCode();
			
			// Only 200 counts as success; any other status, such as 500, becomes an
			// EXP_NET_SERVICE_ER error object and is logged.
			if (resCode == HttpURLConnection.HTTP_OK) {
				//读取服务器返回的结果 
				InputStream inputStream = urlConn.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line = "";
				// readLine strips line breaks, so a multi-line body comes back joined into one
				// line.
				while ((line = bufferedReader.readLine()) != null) {
					res = res + line;
				}

				if (res.equals("")) {
					LogUtil.i("OfflineDataUpload result-->" + res);
					res = "";
				} else {
					urlConn.disconnect();

				}
			} else {
				LogUtil.i("OfflineDataUpload resCode-->" + resCode);
				res = CreatErrorMsg(mContext, Constant_URL.EXP_NET_SERVICE_ER);
			}

		} catch (ConnectException e) {
			e.printStackTrace();
			res = CreatErrorMsg(mContext, Constant_URL.EXP_NET_CONNECT_ERROR);

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			res = CreatErrorMsg(mContext, Constant_URL.EXP_NET_CONNECT_TIMEOUT);

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			res = CreatErrorMsg(mContext, Constant_URL.EXP_NET_READ_TIME_OUT);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			res = CreatErrorMsg(mContext, Constant_URL.EXP_NET_CONNECT_ERROR);
		} catch (ProtocolException e) {

			e.printStackTrace();
			res = CreatErrorMsg(mContext, Constant_URL.EXP_NET_CONNECT_ERROR);

		} catch (IOException e) {
			e.printStackTrace();
			res = "";

		} 

		return res;
	}
	
	
	 /**
	  * Builds a JSON string of the form {"code":errorCode,"errMsg":text}, with the text taken from
	  * string resources. For example, EXP_NET_READ_TIME_OUT gives the exp_readtimeout text.
	  */
	 public static String CreatErrorMsg(Context mcontext,int errorCode) {
		String errMsg = null;

		switch (errorCode) {
		case Constant_URL.EXP_NET_NO_CONNECT:	//网络未连接
			errMsg = mcontext.getString(R.string.exp_notconnect);
			break;
		case Constant_URL.EXP_NET_CONNECT_TIMEOUT:	//网络超时
			errMsg = mcontext.getString(R.string.exp_connecttimeout);
			break;
		case Constant_URL.EXP_NET_READ_TIME_OUT:	//数据传输超时
			errMsg = mcontext.getString(R.string.exp_readtimeout);
			break;
		case Constant_URL.EXP_NET_SERVICE_ER:	//与服务器接口通信失败
			errMsg = mcontext.getString(R.string.exp_interface);
			break;
		case Constant_URL.EXP_NET_CONNECT_ERROR:
			errMsg = mcontext.getString(R.string.exp_connect);
			break;
		// For 1008, and for any code not listed, errMsg stays null; org.json's put with a null
		// value stores no key, so the result carries only "code".
		case 1008:
			break;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", errorCode);

			jsonObject.put("errMsg", errMsg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	 
	
	 //两步上报,第一步上报事件对象，返回id
	private boolean UploadReportEvent() {

		// Event reports are not deleted here; each row stays in the table until its attachments
		// are handled by UploadAttach.
		ArrayList<ReportEvent> eventList = ReportEvent.LocalLoad(mContext);

		if (eventList == null || eventList.size() == 0) {
			return true;
		}

		LogUtil.i("UploadReportEvent size is " + eventList.size());

		// An exception for one item is only logged and the loop moves on, so that row stays in the
		// database for a later run.
		for (ReportEvent item : eventList) {
			try {
				long id = item.ID;
				
				JSONObject nJsonObject = new JSONObject();
				nJsonObject.put("userId", item.SessionId);
				nJsonObject.put("eventType", item.ReportedType);
				nJsonObject.put("eventLevel", item.ReportedLevel);
				nJsonObject.put("x", item.Longitude);
				nJsonObject.put("y", item.Latitude);
				nJsonObject.put("description", item.Description);
				nJsonObject.put("dt", item.Dt);
			
				final byte[] jstr = nJsonObject.toString().getBytes("utf-8");
				String jres = OpenConnect(CommonFunc.GetServer(mContext)
						+ Constant_URL.EVENT_REPORT, jstr);
				mReportId = JsonUtil.GetJsonString(jres, "ReportEventResult");
				
				LogUtil.i(" offline upload 1 step result is "+ mReportId);
				
				// "0" in ReportEventResult marks a server-side failure and stops the whole
				// category, leaving this row and every later row stored.
				if (mReportId.equals("0")) {
					//服务器异常，上报事件失败
					return false;
				}
			
				Gson gson=new Gson();
				// AppendixUrl holds a JSON array of file paths; if it is null or empty,
				// UploadAttach deletes the row at once without uploading anything.
				ArrayList<String> apendixList=gson.fromJson(item.AppendixUrl, new TypeToken<ArrayList<String>>() {}.getType());
				Message msg = new Message();
				msg.what = MSG_EVENTREPORT_ATTACH;
				
				Bundle b = new Bundle();
				b.putLong("id", id);
				b.putString("mReportId", mReportId);
				b.putStringArrayList("attachList", apendixList);
				b.putInt("flag", FLAG_EVENT_REPORT);
				msg.setData(b);
				// The bundle carries copies of id, mReportId and the path list, so the handler
				// does not depend on later changes to mReportId.
				handler.sendMessage(msg);
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
		
	
	 /**
	  * Each accepted disposal report, with ReportResultResult not "0", is deleted right away
	  * because disposal reports carry no attachments.
	  */
	 private boolean UploadDisposalEvent()
	 {
		 ArrayList<DisposalReport> reportList = DisposalReport.LocalLoad(mContext);
		 
		 if (reportList == null || reportList.size() == 0) {
			return true;
		}
		 
		 for (DisposalReport item : reportList) {
			try {
				long id = item.ID;
				
				JSONObject nJsonObject = new JSONObject();
				nJsonObject.put("userId", item.userId);
				nJsonObject.put("eventId", item.eventId);
				nJsonObject.put("dealResult", item.dealResult);
				nJsonObject.put("dt", item.dt);
				
				
				final byte[] jstr = nJsonObject.toString().getBytes("utf-8");
				String jres = OpenConnect(CommonFunc.GetServer(mContext)
						+ Constant_URL.DISPOSAL_REPORT, jstr);
				mReportId = JsonUtil.GetJsonString(jres, "ReportResultResult");
				
				LogUtil.i(" UploadDisposalEvent result is "+ mReportId);
				if (mReportId.equals("0")) {
					return false;
				}else{
					deleteRecoderFromDB(id, FLAG_DISPOSAL_REPORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }
		return true;
	}
	 
	 /**
	  * Posts emergency task feedback; on success it hands the attachment list to the handler
	  * exactly as UploadReportEvent does, and the row is deleted only after the attachment step.
	  */
	 private boolean UploadEmergencyTask()
	 {
		 ArrayList<EmergencyReport> reportList = EmergencyReport.LocalLoad(mContext);
		 
		 if (reportList == null || reportList.size() == 0) {
				return true;
			}
		 
		 for (EmergencyReport item : reportList) {
				try {
					long id = item.ID;
					
					JSONObject nJsonObject = new JSONObject();
					nJsonObject.put("taskId", item.taskId);
					nJsonObject.put("feedbackContent", item.feedbackContent);
					nJsonObject.put("taskStatus", item.taskStatus);
					nJsonObject.put("dt", item.dt);
					
					final byte[] jstr = nJsonObject.toString().getBytes("utf-8");
					String jres = OpenConnect(CommonFunc.GetServer(mContext)
							+ Constant_URL.TASKFEEDBACK, jstr);
					mReportId = JsonUtil.GetJsonString(jres, "TaskFeedbackResult");
					
					LogUtil.i(" UploadEmergencyTask result is "+ mReportId);
					
					if (mReportId.equals("0")) {
						return false;
					}else{
						ArrayList<String> apendixList = new Gson().fromJson(item.AppendixUrl, new TypeToken<ArrayList<String>>() {}.getType());
						Message msg = new Message();
						msg.what = MSG_EMERGENCYREPORT_ATTACH;
						
						Bundle b = new Bundle();
						b.putLong("id", id);
						b.putString("mReportId", mReportId);
						b.putStringArrayList("attachList", apendixList);
						b.putInt("flag", FLAG_EMERGENCY_REPORT);
						msg.setData(b);
						handler.sendMessage(msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		return true;
	}
	 
	 
	 /**
	  * Sends one stored track position per request and deletes it once AddWatchTrackResult is not
	  * "0".
	  */
	 private boolean UploadWatchTask()
	 {
		 ArrayList<WatchTrack> watchList = WatchTrack.LocalLoad(mContext);
		 
		 if (watchList == null || watchList.size() == 0) {
			return true;
		}
		 
		 for (WatchTrack item : watchList) {
				try {
					long id = item.ID;
					
					JSONObject nJsonObject = new JSONObject();
					nJsonObject.put("userId", item.userId);
					nJsonObject.put("x", item.longitude);
					nJsonObject.put("y", item.latitude);
					nJsonObject.put("dt", item.dt);
					
					final byte[] jstr = nJsonObject.toString().getBytes("utf-8");
					String jres = OpenConnect(CommonFunc.GetServer(mContext)
							+ Constant_URL.PATROL_TRACK, jstr);
					mReportId = JsonUtil.GetJsonString(jres, "AddWatchTrackResult");
					LogUtil.i(" UploadWatchTask result is "+ mReportId);
					if (mReportId.equals("0")) {
						return false;
					}else{
						deleteRecoderFromDB(id, FLAG_WATCHTRACK_REPORT);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		return true;
	}
	 
	//上报已巡完任务的点位
	 private boolean UploadPatrolTaskComplete()
	 {
		 ArrayList<PatrolTaskFinished> finishedList = PatrolTaskFinished.LocalLoad(mContext);
		 if (finishedList == null || finishedList.size() == 0) {
			return true;
		}
		 
		 for (PatrolTaskFinished item : finishedList) {
				try {
					long id = item.ID;
					
					// The point data is nested under "watchPoint" with userId at the top level, so
					// the body looks like
					// {"userId":..,"watchPoint":{"pointStatusId":..,"x":..,"y":..,"dt":..}}.
					JSONObject nJsonObject = new JSONObject();
					nJsonObject.put("userId", item.userId);

					JSONObject jPoint = new JSONObject();
					jPoint.put("pointStatusId", item.PointstatusId);
					jPoint.put("x", item.longitude);
					jPoint.put("y", item.latitude);
					jPoint.put("dt", item.dt);

					nJsonObject.put("watchPoint", jPoint);
					
					final byte[] jstr = nJsonObject.toString().getBytes("utf-8");
					String jres = OpenConnect(CommonFunc.GetServer(mContext)
							+ Constant_URL.COMPLETE_WATCH_POIONT, jstr);
					// The reply is read from the key "CompleteWatchPoint", and "0" stops the
					// category as in the other uploads.
					mReportId = JsonUtil.GetJsonString(jres, "CompleteWatchPoint");
					LogUtil.i(" UploadPatrolTaskComplete result is "+ mReportId);
					if (mReportId.equals("0")) {
						return false;
					}else{
						
						deleteRecoderFromDB(id, FLAG_PATROLTASK_COMPLETE);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		return true;
	}
	 //上传新增巡逻点位
	private boolean UploadAddWatchTrackPoint() {
		ArrayList<WatchTrackPoint> pointList = WatchTrackPoint
				.LocalLoad(mContext);
		if (pointList == null || pointList.size() == 0) {
			return true;
		}
		for (WatchTrackPoint item : pointList) {
			try {
				long id = item.ID;
				
				JSONObject nJsonObject = new JSONObject();
				nJsonObject.put("PositionX", item.longitude);
				nJsonObject.put("PositionY", item.latitude);
				nJsonObject.put("PointName", item.name);
				nJsonObject.put("Description", item.description);
				JSONObject pointJsonObject = new JSONObject();
				// The point fields are wrapped in a "model" object, giving
				// {"model":{"PositionX":..,"PositionY":..,"PointName":..,"Description":..}}.
				pointJsonObject.put("model", nJsonObject);
				final byte[] jstr = pointJsonObject.toString().getBytes(
						"utf-8");
				String jres = OpenConnect(CommonFunc.GetServer(mContext)
						+ Constant_URL.ADD_WATCHTRACK_POINT, jstr);
				String pointResult = JsonUtil.GetJsonString(jres,
						"InsertPointForRestResult");
				LogUtil.i(" UploadPatrolTaskComplete result is " + pointResult);
				// Unlike the other categories, this one treats "-1" as failure; any other reply,
				// "0" included, deletes the row.
				if (pointResult.equals("-1")) {
					return false;
				} else {

					deleteRecoderFromDB(id, FLAG_ADD_WATCHTRACK_POINT);//删除数据
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	 
	/**
	 * Deletes one row from the table selected by flag, then counts all six tables. An unknown flag
	 * deletes nothing but still runs the count.
	 */
	private void deleteRecoderFromDB(long id,int flag)
	{
		LogUtil.i(" offline upload 5 step delete data id is " + id+" flag is "+flag);
		if (flag == FLAG_EVENT_REPORT){
			ReportEvent.DeleteReportEvent(mContext,id);
		}else if (flag == FLAG_DISPOSAL_REPORT){
			DisposalReport.DeleteReportEvent(mContext,id);
		}else if(flag == FLAG_EMERGENCY_REPORT){
			EmergencyReport.DeleteReportEvent(mContext,id);
		}else if(flag == FLAG_WATCHTRACK_REPORT){
			WatchTrack.DeleteWatchTrack(mContext, id);
		}else if(flag == FLAG_PATROLTASK_COMPLETE){
			PatrolTaskFinished.DeleteWatchTrack(mContext, id);
		}else if(flag == FLAG_ADD_WATCHTRACK_POINT){
			WatchTrackPoint.DeleteWatchTrack(mContext, id);
		}
		
		// DeleteEnd(true) fires only when every table is empty. It can come from the worker thread
		// or from an upload callback, depending on which delete emptied the last table.
		if(ReportEvent.GetReportEventCount(mContext) == 0 &&
				DisposalReport.GetReportEventCount(mContext) == 0 && 
				EmergencyReport.GetReportEventCount(mContext) == 0 &&
				WatchTrack.GetReportEventCount(mContext) == 0 &&
				PatrolTaskFinished.GetReportEventCount(mContext) == 0 &&
				WatchTrackPoint.GetAddWatchTrackCount(mContext)==0
				){
			if(iDeleteDb != null){
				iDeleteDb.DeleteEnd(true); 
			}
		}
	}
	
	/**
	 * Deletes the row at once when there are no attachments; otherwise it uploads the files under
	 * mReportId and lets the callback decide whether the row is deleted.
	 */
	public void UploadAttach(ArrayList<String> apendixList, String mReportId,final long id,final int flag)
	{
		//附件为空，直接删除本地数据库
		if(apendixList == null || apendixList.size() == 0){
			LogUtil.i(" offline upload 3 step no attach so delete data id is "+id);
			deleteRecoderFromDB(id, flag);
			
			return;
		}
		IFileUpload cb = new IFileUpload() {
			
			@Override
			public void OnUploadEnd(int result, ArrayList<String> imageFiles) {
				LogUtil.i(" offline upload 4 step upload attach result is "+result);
				switch(result)
				{	
				// Result 0 leaves the row stored, so the report and its attachments are sent again
				// on the next run. Results 1, 2 and 3 delete the row, and any other value leaves
				// it stored.
				case 0:
					break;
				case 1:
					deleteRecoderFromDB(id, flag);
					
					break;
				case 2:
				case 3:
					deleteRecoderFromDB(id, flag);
					
					break;
				}
			}
		};
		
		FileUploadTask task=new FileUploadTask(mContext,apendixList,mReportId,0,cb,false);
		task.execute();
	}
}
