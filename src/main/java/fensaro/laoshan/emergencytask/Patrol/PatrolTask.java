/*
 * Keeps two patrol task lists as JSON text in columns of the local OffLineData table, one in
 * progress and one completed, and counts outstanding tasks fetched from the server. The get
 * methods read one column from the first row returned and turn it back into a list with plain
 * Gson. The save methods serialize a list with plain Gson and write it with an UPDATE on the row
 * whose Id is Property.UserId. Server responses are parsed into a PatrolTask instance, whose
 * GetWatchTaskListResult field receives the JSON array of that name, using a Gson that registers
 * DateDeserializer for Date fields. Each call opens and closes its own DBHelper.
 */
package fensaro.laoshan.emergencytask.Patrol;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.Data.DateDeserializer;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.WCFServiceMananger;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PatrolTask {
    /**
     * Filled only by Gson from a server response; the JSON key must match this field name exactly,
     * and the field stays null when the key is absent.
     */
    public List<EventResult> GetWatchTaskListResult;


    /**
     * Counts the cached in-progress tasks and returns 0 instead of failing: when nothing is
     * stored, getPatrolTaskProcess returns null and the size call throws inside the try.
     */
    public static int getPatrolTaskProcessCount(Context mcontext) {
        int processCount = 0;
        try {
            ArrayList<EventResult> list = getPatrolTaskProcess(mcontext);
            processCount = list.size();
        } catch (Exception e) {

        }
        return processCount;
    }

    /**
     * Reads the first row of OffLineData. If the table is empty, the column is null or the query
     * throws, processJson stays null.
     */
    public static ArrayList<EventResult> getPatrolTaskProcess(Context mcontext) {
        DBHelper dbHelper = new DBHelper(mcontext);
        String[] mcolumns = {"Patroltask_Process"};
        String processJson = null;
        try {

            // With no selection the query covers every row of the table, and only the first one is
            // used below.
            Cursor cursor = dbHelper.exeSql("OffLineData", mcolumns, null, null, null,
                    null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                processJson = cursor.getString(cursor
                        .getColumnIndex("Patroltask_Process"));
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
        // Gson returns null for null JSON, so callers get null rather than an empty list when
        // nothing was read; a stored text of null, which toJson writes for a null list, also reads
        // back as null.
        return new Gson().fromJson(processJson,
                new TypeToken<ArrayList<EventResult>>() {
                }.getType());
    }


    /**
     * Overwrites the stored in-progress list for the current user and returns false only when
     * building or running the statement throws; a null list is stored as the text null.
     */
    public static boolean SavePatrolTaskProcess(ArrayList<EventResult> processlist,
                                                Context mcontext) {
        String processJson = new Gson().toJson(processlist);
        DBHelper dbHelper = new DBHelper(mcontext);

        try {
            // 单引号转义，避免破坏 SQL 语句
            String sql = "update OffLineData set Patroltask_Process = '"
                    + processJson.replace("'", "''") + "' where Id = '"
                    + String.valueOf(Property.UserId).replace("'", "''") + "';";
            dbHelper.execSQL(sql);
        } catch (Exception e) {
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    // 获取已完成任务
    public static ArrayList<EventResult> getPatrolTaskCompleted(Context mcontext) {
        // Same read pattern as getPatrolTaskProcess, on the Patroltask_Completed column, with the
        // same null result when nothing is found.
        DBHelper dbHelper = new DBHelper(mcontext);
        String[] mcolumns = {"Patroltask_Completed"};
        String completedJson = null;
        try {

            Cursor cursor = dbHelper.exeSql("OffLineData", mcolumns, null, null, null,
                    null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                completedJson = cursor.getString(cursor
                        .getColumnIndex("Patroltask_Completed"));
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
        return new Gson().fromJson(completedJson,
                new TypeToken<ArrayList<EventResult>>() {
                }.getType());

    }

    // 保存已完成任务
    public static boolean SavePatrolTaskCompleted(ArrayList<EventResult> completedlist,
                                                  Context mcontext) {
        // Dates are written in Gson's default format, and getPatrolTaskCompleted reads them with a
        // plain Gson too, so the two agree without DateDeserializer.
        String completedJson = new Gson().toJson(completedlist);
        DBHelper dbHelper = new DBHelper(mcontext);
        try {

            // 单引号转义，避免破坏 SQL 语句
            String sql = "update OffLineData set Patroltask_Completed = '"
                    + completedJson.replace("'", "''") + "' where Id = '"
                    + String.valueOf(Property.UserId).replace("'", "''") + "';";
            dbHelper.execSQL(sql);
        } catch (Exception e) {
            return false;
        } finally {
            dbHelper.close();
        }
        return true;
    }

    /**
     * One patrol task as sent by the server and as cached locally; the counts and times are
     * strings, so comparisons parse them first.
     */
    public static class EventResult {

        public String ID; //巡视任务单id
        public String OrgId;
        public String Creater;
        public String Modifier;
        public Date ModifyTime;
        public String PointId;
        public String PointName;
        public String WatchType;
        public String WatchTypeName;
        /**
         * WatchTimes and WatchedTimes must hold integers: a task counts as pending while
         * WatchedTimes is below WatchTimes, e.g. 1 of 3, and as completed at 3 of 3 or more.
         */
        public String WatchTimes;
        public String WatchedTimes;
        public Date LastWatchDatetime;
        public String PositionX;
        public String PositionY;
        public String WatchDate;
        /**
         * The adapter shows BeginTime and EndTime with the part after their last colon cut off, so
         * both need a colon.
         */
        public String BeginTime;
        public String EndTime;
        public String UserId;
        public Date WatchBeginDate;
        public Date WatchEndDate;
        public String Description;
        public Date CreateTime;

        @Override
        public String toString() {
            return "EventResult{" +
                    "WatchDate='" + WatchDate + '\'' +
                    ", PositionY='" + PositionY + '\'' +
                    ", PointName='" + PointName + '\'' +
                    ", WatchBeginDate=" + WatchBeginDate +
                    ", Description='" + Description + '\'' +
                    ", LastWatchDatetime=" + LastWatchDatetime +
                    ", WatchTypeName='" + WatchTypeName + '\'' +
                    ", ModifyTime=" + ModifyTime +
                    ", Modifier='" + Modifier + '\'' +
                    ", UserId='" + UserId + '\'' +
                    ", Creater='" + Creater + '\'' +
                    ", WatchType='" + WatchType + '\'' +
                    ", WatchedTimes='" + WatchedTimes + '\'' +
                    ", WatchEndDate=" + WatchEndDate +
                    ", PointId='" + PointId + '\'' +
                    ", BeginTime='" + BeginTime + '\'' +
                    ", OrgId='" + OrgId + '\'' +
                    ", CreateTime=" + CreateTime +
                    ", ID='" + ID + '\'' +
                    ", EndTime='" + EndTime + '\'' +
                    ", PositionX='" + PositionX + '\'' +
                    ", WatchTimes='" + WatchTimes + '\'' +
                    '}';
        }
    }

    /**
     * Fetches the current user's task list through WCFServiceMananger and returns how many tasks
     * are not yet fully watched; an empty or null response, a nonzero code or any parse failure
     * gives 0.
     */
    public static int checkPatrolTaskMsg(Context context) {
        WCFServiceMananger wcfServiceMananger = new WCFServiceMananger(context);
        String url = CommonFunc.GetServer(context) + Constant_URL.TASK_LIST + Property.UserId;
        String result = wcfServiceMananger.OpenConnect(url);
        if (result == null || result.equals("")) {
            return 0;
        }
        // Only a response whose code value reads as 0 is parsed; every other path returns 0.
        if (JsonUtil.GetJsonInt(result, "code") == 0) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Date.class, new DateDeserializer());
            Gson gson = builder.create();
            try {
                ArrayList<EventResult> msgArrayList = new ArrayList<>();
                PatrolTask patrolTask = gson.fromJson(result, PatrolTask.class);
                for (EventResult eventResult : patrolTask.GetWatchTaskListResult) {
                    // Counted while still short of its target: WatchedTimes "1" with WatchTimes
                    // "3" counts, "3" with "3" does not. A non-numeric count or a null task list
                    // throws, and the catch returns 0 for the whole response.
                    if (Integer.valueOf(eventResult.WatchedTimes) < Integer.valueOf(eventResult.WatchTimes)) {
                        msgArrayList.add(eventResult);
                    }
                }
                return msgArrayList.size();
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }


}
