/*
 * Keeps executed-task records in the local Emergencytask table by building SQL text by hand. The
 * list Insert creates the shared static DBHelper and passes each record to the single Insert. That
 * method skips a record whose TaskId is already stored and otherwise writes one row with every
 * text value quote-escaped. UpdateFlag and Delete each open their own DBHelper and target a row by
 * the local id. Database exceptions are printed and swallowed, so callers get no signal of
 * failure.
 */
package fensaro.laoshan.emergencytask.Data;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import fensaro.laoshan.emergencytask.util.CommonUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ExecutedTaskResult implements Serializable {
    /**
     * Defaults to -1 until a local id is assigned; UpdateFlag and Delete match on it, so with the
     * default they only reach a row whose Id is -1.
     */
    public Long id = -1L;// 本地记录id
    public static final int FLAG_NOT_DELETED = 0; // 值为0，表示这个没有删除
    public static final int FLAG_DELETED = 1;// 这个是删除标志，表示这个已经删除
    public int flag = FLAG_NOT_DELETED;
    public Date CreateTime;
    public String Creator;
    public String Modifier;
    public Date ModifyTime;
    public String RecordId;
    public String TaskContent;
    public Date TaskCreateTime;
    public Date TaskEndTime;
    public String TaskFeedback;
    public String TaskId;
    public String TaskInvoker;
    public String TaskStatus;
    public String TaskInvokerName;
    public String UserId;
    public String[] Resources;
    private static DBHelper dbHelper;

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        // String.valueOf turns a null field into the text null, so nulls are stored as that word
        // rather than SQL NULL; each quote is doubled, e.g. it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    public static void Insert(Context con, List<ExecutedTaskResult> results) {
        dbHelper = new DBHelper(con);
        if (results == null) {
            return;
        }
        if (results.size() == 0) {
            return;
        }
        // Each record goes through the single-record Insert, so duplicates by TaskId are dropped:
        // a list holding two records with TaskId A stores only the first.
        for (ExecutedTaskResult file : results) {
            Insert(con, file);
        }
    }

    /**
     * Uses the static dbHelper, which only the list overload assigns, so it expects that overload
     * to have run first.
     */
    public static void Insert(Context con, ExecutedTaskResult result) {
        if (result == null) {
            return;
        }
        Cursor cursor = null;
        String sql = "";
        String[] arr_fileds = {"TaskId"};
        String whereClause = "TaskId='" + escapeSql(result.TaskId) + "'";
        cursor = dbHelper.exeSql("Emergencytask", arr_fileds, whereClause, null, null, null, null);
        // A row already holding this TaskId means the record is stored, so it returns without
        // writing.
        if (cursor.getCount() > 0) {
            cursor.close();
            return;
        }
        cursor.close();
        try {
            Gson gson = new Gson();
            // Resources is written as Gson JSON text, e.g. a two-element array becomes ["a","b"]
            // and a null array becomes null; flag goes in as a quoted number.
            sql = "insert into Emergencytask(CreateTime,Creator,Modifier,ModifyTime,RecordId,TaskContent,TaskCreateTime,TaskEndTime,TaskFeedback,TaskId,TaskInvoker,TaskStatus,TaskInvokerName,Resources,UserId,Flag) values " +
                    "('" + CommonUtils.ConvertDate(result.CreateTime) + "'," +
                    "'" + escapeSql(result.Creator) + "'," +
                    "'" + escapeSql(result.Modifier) + "'," +
                    "'" + CommonUtils.ConvertDate(result.ModifyTime) + "'," +
                    "'" + escapeSql(result.RecordId) + "'," +
                    "'" + escapeSql(result.TaskContent) + "'," +
                    "'" + CommonUtils.ConvertDate(result.TaskCreateTime) + "'," +
                    "'" + CommonUtils.ConvertDate(result.TaskEndTime) + "'," +
                    "'" + escapeSql(result.TaskFeedback) + "'," +
                    "'" + escapeSql(result.TaskId) + "'," +
                    "'" + escapeSql(result.TaskInvoker) + "'," +
                    "'" + escapeSql(result.TaskStatus) + "'," +
                    "'" + escapeSql(result.TaskInvokerName) + "'," +
                    "'" + escapeSql(gson.toJson(result.Resources)) + "'," +
                    "'" + escapeSql(result.UserId) + "'," +
                    "'" + result.flag + "'" +
                    ");";
            dbHelper.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    public static void UpdateFlag(Context con, ExecutedTaskResult file) {
        if (file == null) {
            return;
        }
        DBHelper dbHelper = new DBHelper(con);
        String sql = "";
        try {

            sql = "update Emergencytask set Flag = '" + file.flag + "' where Id = '" + file.id + "';";
            dbHelper.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    public static void Delete(Context con, ExecutedTaskResult file) {
        if (file == null) {
            return;
        }
        DBHelper dbHelper = new DBHelper(con);
        String sql = "";
        try {
            sql = "delete from Emergencytask where Id= '" + file.id + "';";
            dbHelper.execSQL(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }
}
