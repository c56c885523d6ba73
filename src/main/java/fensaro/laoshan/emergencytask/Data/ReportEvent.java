/*
 * Stores reported events in the local EventReport table and reads them back, mapping each row to a
 * ReportEvent. Rows are matched to the current user by comparing the SessionId column with
 * String.valueOf(Property.UserId). AddReportEvent must therefore be given an event whose SessionId
 * holds that same text, or LocalLoad and GetReportEventCount will not find the row later. Every
 * method opens its own DBHelper and closes it before returning. Every method catches exceptions,
 * prints them and returns a fallback instead of throwing.
 */
package fensaro.laoshan.emergencytask.Data;

import android.content.Context;
import android.database.Cursor;

import fensaro.laoshan.emergencytask.Property;

import java.util.ArrayList;

// 上报事件的本地化类
public class ReportEvent {
    /**
     * Filled from the ID column by LocalLoad and passed to DeleteReportEvent to pick the row;
     * AddReportEvent never writes it.
     */
    public long   ID;
    public String SessionId    = "";                                    // 用户的唯一进入会话标识
    public String ReportedType = "";                                    // 事件类型
    public String ReportedLevel = "";                                   // 事件级别
    public String Reporteder = "";                                      // 上报者
    public String Description  = "";                                    // 事件描述
    public String AppendixUrl  = "";                                    // 附件Url列表
    public String Longitude    = "";                                    // 经度
    public String Latitude     = "";                                    // 纬度
    public String Dt           = "";                                    // 时间

    /**
     * 获取当前用户对应的上报数据
     */
    public static ArrayList<ReportEvent> LocalLoad(Context context) {
        // Returned even after an exception, holding only the rows read before the failure; with no
        // matching rows it stays empty.
        ArrayList<ReportEvent> list = new ArrayList<>();
        DBHelper dBHelper = null;
        Cursor cursor = null;
        try {
            dBHelper = new DBHelper(context);
            String[] args = new String[] { String.valueOf(Property.UserId) };
            cursor = dBHelper.getReadableDatabase().rawQuery("select * from EventReport where SessionId =?", args);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ReportEvent event = new ReportEvent();
                    event.ID = cursor.getLong(cursor.getColumnIndex("ID"));
                    event.SessionId = cursor.getString(cursor.getColumnIndex("SessionId"));
                    // Field names differ from column names: ReportedType comes from Type,
                    // ReportedLevel from Level, Reporteder from Reporter, AppendixUrl from
                    // AttachList and Dt from DateTime.
                    event.ReportedType = cursor.getString(cursor.getColumnIndex("Type"));
                    event.ReportedLevel = cursor.getString(cursor.getColumnIndex("Level"));
                    event.Reporteder = cursor.getString(cursor.getColumnIndex("Reporter"));
                    event.Description = cursor.getString(cursor.getColumnIndex("Description"));
                    event.AppendixUrl = cursor.getString(cursor.getColumnIndex("AttachList"));
                    event.Longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
                    event.Latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
                    event.Dt = cursor.getString(cursor.getColumnIndex("DateTime"));
                    list.add(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, releasing the cursor before the helper that opened
            // it.
            dBHelper.closeCursor(cursor);
            dBHelper.close();
        }
        return list;
    }
    /**
     * 获取当前用户对应的上报数据条数
     */
    public static int       GetReportEventCount(Context context) {
        int       nCount     = 0;
        DBHelper  dBHelper   = null;
        Cursor    cursor     = null;
        try {
            dBHelper = new DBHelper(context);
            String[] args = new String[] { String.valueOf(Property.UserId) };
            cursor = dBHelper.getReadableDatabase().rawQuery("select * from EventReport where SessionId =?", args);
            if (cursor.getCount() > 0) {
                // Equals the number of rows LocalLoad would return for the same user; stays 0 when
                // nothing matches or the query throws.
                nCount = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dBHelper.closeCursor(cursor);
            dBHelper.close();
        }
        return nCount;
    }
    /**
     * 从数据库中删除当前的事件
     */
    public static boolean   DeleteReportEvent(Context context, long ID) {
        boolean result = true;
        DBHelper dBHelper = new DBHelper(context);
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("delete from  EventReport");
            // ID is a long, so the literal contains only digits and an optional minus sign; for ID
            // 42 the statement reads delete from  EventReport where ID = '42';
            builder.append(" where ").append("ID").append(" = '").append(ID).append("';");
            dBHelper.execSQL(builder.toString());
        }catch (Exception e) {
            e.printStackTrace();
            // Only a thrown exception gives false; a delete that matches no row still returns
            // true.
            result = false;
        }finally {
            dBHelper.close();
        }
        return result;
    }
    /**
     * 将事件增加到数据库中
     */
    public static void      AddReportEvent(Context context, ReportEvent event) {
        DBHelper dBHelper = new DBHelper(context);
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("insert into EventReport(");
            builder.append("SessionId,").append("Reporter,").append("Type,").append("Level,");//注意大写
            builder.append("Longitude,").append("Latitude,").append("Description,").append("AttachList,").append("DateTime) ");
            builder.append("values (?,?,?,?,?,?,?,?,?);");
            // 以参数绑定的方式写入，避免内容中的引号破坏语句
            Object[] args = new Object[] {
                    String.valueOf(event.SessionId), String.valueOf(event.Reporteder), String.valueOf(event.ReportedType),
                    String.valueOf(event.ReportedLevel), String.valueOf(event.Longitude), String.valueOf(event.Latitude),
                    String.valueOf(event.Description), String.valueOf(event.AppendixUrl), String.valueOf(event.Dt) };
            // The nine values are bound in the same order as the column list above; String.valueOf
            // turns a null field into the text null rather than an SQL NULL.
            dBHelper.getWritableDatabase().execSQL(builder.toString(), args);
        }catch (Exception e) {
            // Failures are only printed and the method returns normally, so a caller cannot tell
            // whether the row was written.
            e.printStackTrace();
        }finally {
            dBHelper.close();
        }
    }
}
