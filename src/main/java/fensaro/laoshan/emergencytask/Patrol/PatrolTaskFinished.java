/*
 * Reads and writes rows of the local PatrolTaskComplete table, each recording one completed patrol
 * of a point with its user, coordinates and time. Every static method opens its own DBHelper, runs
 * one statement and closes the helper in finally, so no connection is held between calls. Failures
 * are printed and swallowed: the load returns what it read so far, counts stay 0, delete returns
 * false and save returns silently.
 */
package fensaro.laoshan.emergencytask.Patrol;

import android.content.Context;
import android.database.Cursor;

import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.util.CommonUtils;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.util.ArrayList;

/**
 * 已完成的巡视任务的table 类
 */
public class PatrolTaskFinished {
	/**
	 * Row id from the table's id column, read through getInt and widened to long;
	 * SavePatrolTaskHasCompleted does not write it.
	 */
	public long ID;
	public String userId = "";
	public String PointstatusId = "";
	public String longitude = "";
	public String latitude = "";
	/**
	 * Timestamp string as read back; on save this field is ignored and the current time from
	 * CommonUtils.getCurDateSerializer() is stored instead.
	 */
	public String dt = "";

	/**
	 * 加载本地该用户的所有已完成巡视任务的信息
	 */
	public static ArrayList<PatrolTaskFinished> LocalLoad(Context context) {
		ArrayList<PatrolTaskFinished> patrolTaskCompleteList = new ArrayList<PatrolTaskFinished>();
		DBHelper DB = null;
		Cursor cs = null;
		try {
			DB = new DBHelper(context);
			String sql = "select * from PatrolTaskComplete where userId =?";
			// Filters by the logged-in user in Property.UserId, so rows of other users stored on
			// the device are left out.
			String[] values = new String[] { String.valueOf(Property.UserId) };
			cs = DB.getReadableDatabase().rawQuery(sql, values);
			if (cs.getCount() > 0) {
				while (cs.moveToNext()) {
					PatrolTaskFinished patrolTaskComplete = new PatrolTaskFinished();
					patrolTaskComplete.ID = (long) cs.getInt(cs
							.getColumnIndex("id"));
					patrolTaskComplete.userId = cs.getString(cs
							.getColumnIndex("userId"));
					patrolTaskComplete.PointstatusId = cs.getString(cs
							.getColumnIndex("pointStatusId"));
					patrolTaskComplete.longitude = cs.getString(cs
							.getColumnIndex("longitude"));
					patrolTaskComplete.latitude = cs.getString(cs
							.getColumnIndex("latitude"));
					patrolTaskComplete.dt = cs.getString(cs
							.getColumnIndex("dt"));
					patrolTaskCompleteList.add(patrolTaskComplete);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DB.closeCursor(cs);
			DB.close();
		}
		return patrolTaskCompleteList;
	}

	/**
	 * 删除某条已完成巡视任务记录
	 */
	public static boolean DeleteWatchTrack(Context context, long id) {
		DBHelper DB = new DBHelper(context);
		try {
			// Deletes by row id whatever the user; it returns true whenever execSQL does not
			// throw, even if no row matched.
			DB.execSQL("delete from  PatrolTaskComplete where id = '" + id + "';");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			DB.close();
		}
		return true;
	}

	/**
	 * 计算当前用户本地保存的已完成巡视点记录的数量
	 */
	public static int GetReportEventCount(Context context) {
		int count = 0;
		DBHelper DB = null;
		Cursor cs = null;
		try {
			DB = new DBHelper(context);
			String sql = "select * from PatrolTaskComplete where userId =?";
			String[] values = new String[] { String.valueOf(Property.UserId) };
			cs = DB.getReadableDatabase().rawQuery(sql, values);
			// Counts rows of the current user from the cursor size, so it matches
			// LocalLoad(context).size() for the same data.
			if (cs.getCount() > 0) {
				count = cs.getCount();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DB.closeCursor(cs);
			DB.close();
		}
		LogUtil.i(" PatrolTaskFinished count is " + count);
		return count;
	}

	/**
	 * 得到某个巡视点当前的已巡视次数
	 */
	public static int GetPatrolTaskCompleteTimes(Context context,
			String PointStatusId) {
		int count = 0;
		DBHelper DB = null;
		Cursor cs = null;
		try {
			DB = new DBHelper(context);
			// Counts by point status id alone, with no user filter, so rows for that point saved
			// by any user on the device are included; three saved rows for one id give 3.
			String sql = "select * from PatrolTaskComplete where pointStatusId =?";
			String[] values = new String[] { String.valueOf(PointStatusId) };
			cs = DB.getReadableDatabase().rawQuery(sql, values);
			if (cs.getCount() > 0) {
				count = cs.getCount();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DB.closeCursor(cs);
			DB.close();
		}
		LogUtil.i(" patrol task complete times is " + count);
		return count;
	}

	/**
	 * 本地保存一个已完成巡视的信息
	 */
	public static void SavePatrolTaskHasCompleted(PatrolTaskFinished ptc,
			Context context) {
		DBHelper DB = new DBHelper(context);
		try {
			// Values are passed as bound arguments; id is left to the table, and dt is the current
			// time rather than ptc.dt.
			DB.getWritableDatabase().execSQL("insert into PatrolTaskComplete(userId,pointStatusId,longitude,latitude,dt) values (?,?,?,?,?);",
					new Object[] { ptc.userId, ptc.PointstatusId, ptc.longitude,
							ptc.latitude, CommonUtils.getCurDateSerializer() });
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			DB.close();
		}
	}
}
