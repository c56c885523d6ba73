/*
 * Keeps the versions of downloaded base data in three static fields that mirror rows of the
 * basicdata table (NAME, Version). GetVersions loads the fields from the table, and each setter
 * updates its field and then replaces the matching row through SetVersions. The FLAG constants
 * number the steps SyncDataThread runs, and the Versions map is refilled by that class's version
 * check.
 */
package fensaro.laoshan.emergencytask.Login;

import android.content.Context;
import android.database.Cursor;

import fensaro.laoshan.emergencytask.Data.DBHelper;

import java.util.HashMap;
import java.util.Map;

public class BasicDataVersion {

	/**
	 * Values stored in the NAME column; GetVersions compares the first three with
	 * equalsIgnoreCase, so a row named getparamtype also counts.
	 */
	public static final String VERSION_PARAM_TYPE="GetParamType";
	public static final String VERSION_PARAM_LEVEL ="GetParamLevel";
	public static final String VERSION_LIVECASE ="GetLiveCase";
	public static final String VERSION_WEBSITE_ADDR ="WbesiteAddr";
	public static final String VERSION_WATCHTRACK_INTERVAL ="WatchTrackInterval";
	public static final String VERSION_EMERGENCY_TASK ="EmergencyTasks";
	
	public static final int VERSION_INVALID = -1;
	/**
	 * VERSION_INVALID (-1) marks a version not yet loaded or reset.
	 */
	public static int VParamType = VERSION_INVALID;
	public static int VParamLevel = VERSION_INVALID;
	public static int VLiveCase = VERSION_INVALID;
	
	public static Map<String, Integer> Versions = new HashMap<String, Integer>();
	
	/**
	 * Step numbers that SyncDataThread.run walks from 1 to 5 in this order; 0 matches no step.
	 */
	public static final int FLAG_INVALID = 0;
	public static final int FLAG_PARAM_TYPE = 1;
	public static final int FLAG_PARAM_LEVEL = 2;
	public static final int FLAG_WEBSITE_ADDR= 3;
	public static final int FLAG_TRACK_INTERVAL = 4;
	public static final int FLAG_EMERGENCY_TASK  = 5;
	
	/**
	 * Only the in-memory fields change; the stored rows and the Versions map stay as they are.
	 */
	public static void ResetVersions(){
		VParamType = VERSION_INVALID;
		VParamLevel = VERSION_INVALID;
		VLiveCase = VERSION_INVALID;
	}
	
	public static void GetVersions(Context context){
		DBHelper dbHelper = new DBHelper(context);
		
		String[] columns = new String[]{"NAME", "Version"};
		Cursor cursor = null;
		try {
			cursor = dbHelper.exeSql("basicdata", columns, null, null, null, null, null);
			if(cursor.getCount() > 0){
				while(cursor.moveToNext()){
					String name = cursor.getString(cursor.getColumnIndex("NAME"));
					int version = cursor.getInt(cursor.getColumnIndex("Version"));
					
					// Rows with other names are skipped, and a field whose row is absent keeps its
					// value; e.g. after ResetVersions with only GetParamLevel=4 stored,
					// VParamLevel becomes 4 and VParamType stays -1.
					if(name.equalsIgnoreCase("GetParamType")){
						VParamType = version;
						continue;
					}
					
					if(name.equalsIgnoreCase("GetParamLevel")){
						VParamLevel = version;
						continue;
					}
					
					if(name.equalsIgnoreCase("GetLiveCase")){
						VLiveCase = version;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dbHelper.closeCursor(cursor);
			dbHelper.close();
		}
	}
	
	public static void SetVersions(Context context, String name, int version){
		DBHelper dbHelper = new DBHelper(context);
		try {
			// Deleting before inserting leaves one row per name; the version is bound as text.
			dbHelper.getWritableDatabase().execSQL("delete from basicdata where NAME = ?;", new Object[]{name});
			dbHelper.getWritableDatabase().execSQL("insert into basicdata(NAME,Version) values (?,?);",
					new Object[]{name, String.valueOf(version)});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dbHelper.close();
		}
		
	}
	
	public static void setVParamType(Context context, int version){
			// SetVersions logs errors without rethrowing, so the field keeps the new value
			// whatever happens to the database write.
			VParamType = version;
			SetVersions(context, BasicDataVersion.VERSION_PARAM_TYPE, version);
	}
	
	public static void setVParamLevel(Context context, int version){
			VParamLevel = version;
			SetVersions(context, BasicDataVersion.VERSION_PARAM_LEVEL, version);
	}
		
	public static void setVLiveCase(Context context, int version){
			VLiveCase = version;
			SetVersions(context, BasicDataVersion.VERSION_LIVECASE, version);
	}
}
