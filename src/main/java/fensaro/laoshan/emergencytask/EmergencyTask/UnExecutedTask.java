/*
 * Keeps the in-progress task list locally and asks the server about unexecuted tasks. The
 * in-progress list is stored as one Gson JSON string in the EmergencytaskProcessing column of
 * OffLineData. getEmergencyProcess reads it and SaveEmergencyProcess writes it. checkEmergencyMsg
 * counts the server's unexecuted tasks for Property.UserId, and GetEmergencyReport checks for a
 * saved report. Each method opens and closes its own DBHelper.
 */
package fensaro.laoshan.emergencytask.EmergencyTask;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.Data.DateDeserializer;
import fensaro.laoshan.emergencytask.Data.ExecutedTaskResult;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.WCFServiceMananger;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.JsonUtil;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnExecutedTask {
	/**
	 * Filled by Gson in checkEmergencyMsg from the JSON field of the same name.
	 */
	public List<ExecutedTaskResult> GetUnExecuteTaskByUserIdResult;
	/**
	 * 读取正在执行的紧急任务数量
	 * @return
	 */
	public static int getEmergencyProcessCount(Context context){
		// Any failure gives 0. With no stored JSON, the list is null and size() throws, so the
		// count is 0.
		int result =0;
		try{
			ArrayList<ExecutedTaskResult> list = getEmergencyProcess(context);		
			result = list.size();
		}catch(Exception e){
			
		}
		return result;
	}
	/**
	 * 读取正在执行的紧急任务
	 * @return
	 */
	public static ArrayList<ExecutedTaskResult> getEmergencyProcess(Context context){
		DBHelper dbHelper = new DBHelper(context);
		String columns[] = new String[]{"EmergencytaskProcessing"};
		String json = null;
		try {
			// Selects the column from every row with no filter, and only the first row's value is
			// used. An empty table leaves json null, so the method returns null.
			Cursor cursor = dbHelper.exeSql("OffLineData", columns, null, null, null, null, null);
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				json = cursor.getString(cursor.getColumnIndex("EmergencytaskProcessing"));
			}		
			cursor.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			dbHelper.close();
		}
		// Parsing runs outside the try, so malformed JSON throws to the caller;
		// getEmergencyProcessCount turns that into 0.
		return new Gson().fromJson(json, new TypeToken<ArrayList<ExecutedTaskResult>>() {}.getType());
	}
	/**
	 * 保存正在执行的紧急任务
	 * @param list
	 * @return
	 */
	public static boolean SaveEmergencyProcess(ArrayList<ExecutedTaskResult> list,Context context){
		// The whole list is stored as one string; a null list is stored as "null".
		String json = new Gson().toJson(list);
		DBHelper dbHelper = new DBHelper(context);
		try {
			// Only the row whose Id equals Property.UserId is updated. With no such row nothing is
			// written, yet the method still returns true.
			String sql = "update OffLineData set EmergencytaskProcessing = ? where Id = ?;";
			dbHelper.getWritableDatabase().execSQL(sql, new Object[]{json, Property.UserId});
		} catch (Exception e) {
			return false;
		}finally{
			dbHelper.close();
		}
		return true;
	}
	/**
	 * 检查未执行的紧急任务数量
	 * @return
	 */
	public static int checkEmergencyMsg(Context context){
		int result =0;
		WCFServiceMananger  wcfm = new WCFServiceMananger(context);
		String json = wcfm.OpenConnect(CommonFunc.GetServer(context) + Constant_URL.UNEXECUTETASK+Property.UserId);
		LogUtil.e("检查未完成的紧急任务消息="+json);
		if(json!=null && !json.equals("")){
			// The reply is parsed only when "code" reads 0; another code, or an empty or null
			// reply, gives 0.
			int code = JsonUtil.GetJsonInt(json, "code");
			if(code == 0){
				GsonBuilder gsonBuilder = new GsonBuilder();
				// Date fields are read through DateDeserializer.
				gsonBuilder.registerTypeAdapter(Date.class,new DateDeserializer());
				Gson gson = gsonBuilder.create();
				try{
					UnExecutedTask  task = gson.fromJson(json, UnExecutedTask.class);
					// A missing result array throws inside the try, which leaves the count at 0.
					result = task.GetUnExecuteTaskByUserIdResult.size();
				}catch(Exception e){
					
				}
			}
		}
		return result;
	}
	/**
	 * 查看紧急任务的处理结果
	 * @param context
	 * @param taskId
	 * @return
	 */
	public static boolean GetEmergencyReport(Context context,String taskId){
		boolean result =false;
		DBHelper dbHelper=null;
		Cursor cursor=null;
		try{
			dbHelper = new DBHelper(context);
			// True when at least one EmergencyReport row has this taskId; a query error is logged
			// and gives false.
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from EmergencyReport where taskId =?", new String[]{taskId});
			if(cursor.getCount()>0)
				result = true;
				
		}catch(Exception e){
			
			e.printStackTrace();
		}
		finally{
			dbHelper.closeCursor(cursor);
			dbHelper.close();
		}
		LogUtil.i(" get EmergencyReport result is "+result);
		return result;
	}
}
