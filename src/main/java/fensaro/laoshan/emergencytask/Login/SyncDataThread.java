/*
 * Downloads base data from the server on a background thread and stores it locally, then reports
 * the outcome through ISyncData. Each pass runs five steps: parameter types and levels into the
 * Parameters table, the resource site address and the track intervals into the USER_CONFIG
 * preferences and Property statics, and completed emergency tasks through ExecutedTaskResult. Up
 * to three passes run, stopping at the first pass in which every step succeeds. One DBHelper
 * serves both Parameters steps for the thread's lifetime and is closed before the callback.
 */
package fensaro.laoshan.emergencytask.Login;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.Data.DateDeserializer;
import fensaro.laoshan.emergencytask.Data.ExecutedTaskResult;
import fensaro.laoshan.emergencytask.Data.Parameter;
import fensaro.laoshan.emergencytask.Data.ParameterData;
import fensaro.laoshan.emergencytask.EmergencyTask.ExecutedTask;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.WCFServiceMananger;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.JsonUtil;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncDataThread extends Thread{
	public static final int SUBMENU_BEGIN = 100;
	/**
	 * Pass limit; a sync that keeps failing runs every step three times before reporting false.
	 */
	private static final int SYNCCOUNT = 3;
	
	private int vParamType = BasicDataVersion.VERSION_INVALID;
	private int vParamLevel = BasicDataVersion.VERSION_INVALID;
	private Context mContext = null;
	/**
	 * Shared by the two Parameters steps across all passes; closed only when run finishes.
	 */
	private DBHelper dbHelper = null;
	private ISyncData iSyncData = null;
	
	public SyncDataThread(Context context, ISyncData isyncData){
		this.mContext = context;
		this.iSyncData = isyncData;
		dbHelper = new DBHelper(context);
	}
	
	@Override
	public void run() {		
		
		// The value left by the last pass is what SyncEnd receives.
		boolean isSucceed = true;
		// A pass succeeds only when every step does; otherwise another pass runs.
		for(int i = 0; i < SYNCCOUNT; i++){
			isSucceed = true;
			// The steps run in FLAG order. Parameter types must come before levels, because the
			// type step clears Parameters and the level step appends to it, so levels are
			// fetched only after the types were saved.
			for(int j = 0; j <= BasicDataVersion.FLAG_EMERGENCY_TASK; j++){
				// j = 0 is FLAG_INVALID and matches no case, so the steps start at 1.
				switch(j){
					case BasicDataVersion.FLAG_PARAM_TYPE: {
						isSucceed &= this.SaveParamTypeValues();
						LogUtil.i("GetParamType  ---> " + isSucceed);
					}break;
					case BasicDataVersion.FLAG_PARAM_LEVEL: {
						isSucceed = isSucceed && this.SaveParamLevelValues();
						LogUtil.i("GetParamLevel  ---> " + isSucceed);
					}break;
					case BasicDataVersion.FLAG_WEBSITE_ADDR:
					{
						// The &= form still calls the step after an earlier failure, unlike the &&
						// used for levels, so the later steps are tried in every pass.
						isSucceed &= this.saveWebSiteAddress();
						LogUtil.i("WbesiteAddr  ---> " + isSucceed);
					}break;
					case BasicDataVersion.FLAG_TRACK_INTERVAL:
					{
						isSucceed &= this.saveKeepWatchTrackInterval();
						LogUtil.i("WatchTrackInterval  ---> " + isSucceed);
					}break;
					case BasicDataVersion.FLAG_EMERGENCY_TASK:
					{
						isSucceed &= this.saveEmergencyTaskCompleted();
						LogUtil.i("EmergencyTasks  ---> " + isSucceed);
					}
					default:break;
				}
			}
			if(isSucceed)
				break;
		}
		// Closed before the callback, so SyncEnd runs after the shared database handle is
		// released.
		dbHelper.close();
		if(iSyncData != null){
			// Called on this worker thread, so any UI change inside SyncEnd has to be posted to
			// the main thread.
			iSyncData.SyncEnd(isSucceed);
		}
		
	}
	
	
	/**
	 * Parses a fixed literal rather than a server reply and replaces the Versions map with its two
	 * entries, giving GetParamType=0 and GetParamLevel=0, then returns true.
	 */
	private boolean DataVersionCheck(){
		
		
		String response = "{data:[{name:GetParamType, version:0},"
				+ "{name:GetParamLevel, version:0}]}";
		JSONArray arr = JsonUtil.GetJsonArray(response, "data");
		  
		if (arr == null || arr.length() == 0)
			return false;
		// Cleared only after a non-empty array is found, so an empty or unreadable reply leaves
		// the previous map in place.
		BasicDataVersion.Versions.clear();
		  
		for (int i = 0; i < arr.length(); i++){
			JSONObject obj = (JSONObject)arr.opt(i);
			String name = JsonUtil.GetJsonObjStringValue(obj, "name");
			int version = JsonUtil.GetJsonObjIntValue(obj, "version");
			BasicDataVersion.Versions.put(name, version);
		}
		return true;
	}
	
	private ArrayList<Parameter> GetParamTypeValues(){
		ArrayList<Parameter> paramTypes = null;
		
		// If the code is non-zero, null is returned, as for a failed response.
		String uri = CommonFunc.GetServer(this.mContext) + Constant_URL.EVENT_TYPE;
		LogUtil.d("事件类型uri =" + uri);
		  WCFServiceMananger service = new WCFServiceMananger(this.mContext);
		  String response = service.OpenConnect(uri);
		  if (response == null || response.equals(""))
		   return null;
		  int code = JsonUtil.GetJsonInt(response, "code");
		  if(0 == code){
			  // Gson maps the whole reply onto ParameterData; malformed JSON throws, and the
			  // caller's catch turns that into false.
			  paramTypes = (new Gson()).fromJson(response, ParameterData.class).getPros();
			  if(paramTypes == null)
				  return null;
		  }
		  
		return paramTypes;
	}
	
	private ArrayList<Parameter> GetParamLevelValues(){
		ArrayList<Parameter> paramLevels = null;
		
		  // Same request and parsing as for types, against the EVENT_LEVEL path.
		  String uri = CommonFunc.GetServer(this.mContext) + Constant_URL.EVENT_LEVEL;
		  LogUtil.d("事件级别uri=" + uri);
		  WCFServiceMananger service = new WCFServiceMananger(this.mContext);
		  String response = service.OpenConnect(uri);
		  if (response == null || response.equals(""))
		   return null;
		  int code = JsonUtil.GetJsonInt(response, "code");
		  if(0 == code){
			  paramLevels = (new Gson()).fromJson(response, ParameterData.class).getPros();
			  if(paramLevels == null)
				  return null;
		  }
		  
		return paramLevels;	
	}
	
	private boolean SaveParamTypeValues(){
		boolean ret = false;
		try{
			dbHelper.getWritableDatabase().beginTransaction();
			// Cleared inside the transaction, so a failed fetch or insert rolls the clearing back.
			dbHelper.clearTable("Parameters");
			
			ArrayList<Parameter> paramTypes = this.GetParamTypeValues();
			if(paramTypes == null){
				return false;
			}
			String sql = "insert into Parameters(ParamCode,ParamValue) values (?,?);";
			for(Parameter para : paramTypes){
				dbHelper.getWritableDatabase().execSQL(sql, new Object[]{para.Key, para.Value});
			}
			
			// Reached only after every insert succeeded; marking the transaction here is what lets
			// endTransaction commit the clear and the inserts together.
			dbHelper.getWritableDatabase().setTransactionSuccessful();
			ret = true;
		}catch(Exception ex){
			ret = false;
		}finally{
			dbHelper.getWritableDatabase().endTransaction();
		}
		return ret;
	}
	
	/**
	 * Appends without clearing. Retries still add no duplicates because each pass runs the type
	 * step first, and levels are fetched only after that step has committed a cleared table.
	 */
	private boolean SaveParamLevelValues(){
		
		boolean ret = false;
		try{
			dbHelper.getWritableDatabase().beginTransaction();
			
			ArrayList<Parameter> paramLevels = this.GetParamLevelValues();
			if(paramLevels == null){
				return false;
			}
			String sql = "insert into Parameters(ParamCode,ParamValue) values (?,?);";
			for(Parameter para : paramLevels){
				dbHelper.getWritableDatabase().execSQL(sql, new Object[]{para.Key, para.Value});
			}
			
			dbHelper.getWritableDatabase().setTransactionSuccessful();
			ret = true;
		}catch(Exception ex){
			ret = false;
		}finally{
			dbHelper.getWritableDatabase().endTransaction();
		}
		return ret;
	}
	
	private boolean saveWebSiteAddress(){
		boolean ret = false;
		try{
			// GetWebSiteAddress also sets Property.ResourceAddr, so the in-memory address changes
			// even when the preference write below throws.
			String address = this.GetWebSiteAddress();
			SharedPreferences login = this.mContext.getSharedPreferences("USER_CONFIG", Context.MODE_PRIVATE);
			SharedPreferences.Editor editer = login.edit();
			editer.putString("RESOURCEADDR", address);
			// commit writes synchronously, which is acceptable here because this runs off the main
			// thread.
			editer.commit();
			ret = true;
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Reads a "wait;interval" pair from the GetConfigResult field; e.g. 10;30 gives a scan span of
	 * 10 and an interval of 30, and 10 alone keeps the interval at 60. A null reply or non-numeric
	 * text throws to the caller, which returns false.
	 */
	private int getKeepWatchTrackInterval(){
		String uri = CommonFunc.GetServer(this.mContext) + Constant_URL.KEEPWATCH_TRACKINTERVAL;
		
		WCFServiceMananger service = new WCFServiceMananger(this.mContext);
		String response = service.OpenConnect(uri);
		response = JsonUtil.GetJsonString(response, "GetConfigResult");
		
		String[] intervals = response.split(";");
		LogUtil.e("服务器返回的间隔时间=" + intervals.toString());
		int waitForSeconds = Integer.parseInt(intervals[0]);
		int trackInterval = 60;
		if(intervals.length > 1)
			trackInterval = Integer.parseInt(intervals[1]);
		
		// Non-positive values fall back to defaults: 0;-1 becomes a scan span of 5 and an interval
		// of 60.
		waitForSeconds = waitForSeconds > 0 ? waitForSeconds : 5; 
		trackInterval = trackInterval > 0 ? trackInterval : 60;
		Property.WatchTrackInterval = trackInterval;
		Property.BaiduScanSpan = waitForSeconds;
		
		return Property.WatchTrackInterval;
	}
	
	/**
	 * Stores the interval in the USER_CONFIG preferences and in the LoginInfo row; the boolean
	 * from saveWatchTrackInterval does not affect ret.
	 */
	private boolean saveKeepWatchTrackInterval(){
		boolean ret = false;
		try{
			int trackInterval = this.getKeepWatchTrackInterval();
			SharedPreferences login = this.mContext.getSharedPreferences("USER_CONFIG", Context.MODE_PRIVATE);
			SharedPreferences.Editor editer = login.edit();
			editer.putInt("WATCHTRACKINTERVAL", trackInterval);
			editer.commit();
			saveWatchTrackInterval(this.mContext, trackInterval);
			ret = true;
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Opens its own DBHelper, so it can be called without a SyncDataThread instance. It updates
	 * only the row whose userId equals Property.UserId; when no row matches, nothing changes and
	 * it still returns true.
	 */
	public static boolean saveWatchTrackInterval(Context context, int trackInterval){
		DBHelper dbHelper = new DBHelper(context);
		try {
			String sql = "update LoginInfo set watchTrackInterval = ? where userId = ?;";
			dbHelper.getWritableDatabase().execSQL(sql, new Object[]{String.valueOf(trackInterval), String.valueOf(Property.UserId)});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			dbHelper.close();
		}		
		return true;
	}
	
	private String GetEmergencyTaskCompleted() {
		// Requests the first page of ten items; the user id is appended directly after the
		// EXECUTETASK text.
		String uri = CommonFunc.GetServer(this.mContext) + Constant_URL.EXECUTETASK + Property.UserId + "&pageIndex=1&pageSize=10";
		
		WCFServiceMananger service = new WCFServiceMananger(this.mContext);
		String response = service.OpenConnect(uri);
		LogUtil.e("同步:已完成紧急任务列表="+response);
		return response;
	}
	
	private boolean saveEmergencyTaskCompleted(){
		boolean ret = false;
		try{
			String response = this.GetEmergencyTaskCompleted();
			 
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
			Gson gson = gsonBuilder.create();
			// A null or unparsable response makes task fail, which the catch turns into false; an
			// error reply without the task list gives false too.
			ExecutedTask task = gson.fromJson(response, ExecutedTask.class);
			if(task.GetExecutedTaskByUserIdResult == null)
				return false;
			// The parsed task result is passed to ExecutedTaskResult.Insert as a whole.
			ExecutedTaskResult.Insert(this.mContext, task.GetExecutedTaskByUserIdResult);
			ret = true;
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}
	
	private String GetWebSiteAddress() {
		String uri = CommonFunc.GetServer(this.mContext) + Constant_URL.GET_CONFIG;
		WCFServiceMananger service = new WCFServiceMananger(this.mContext);
		String response = service.OpenConnect(uri);
		// The stored address is the GetConfigResult field of the reply, not the raw response.
		response = JsonUtil.GetJsonString(response, "GetConfigResult");
		Property.ResourceAddr = response;
		return response;
	}
}
