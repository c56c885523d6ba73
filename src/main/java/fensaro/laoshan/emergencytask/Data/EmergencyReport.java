/*
 * Row model and static helpers for the local EmergencyReport table, which stores task feedback
 * through DBHelper. LocalLoad and GetReportEventCount read only rows whose userId equals
 * Property.UserId, DeleteReportEvent removes a row by id, and AddReportEvent inserts one row. Each
 * method creates and closes its own DBHelper in finally, so no connection is held between calls.
 * Failures are printed and swallowed: loading yields the rows read so far, counting yields 0,
 * deleting yields false, and adding simply returns.
 */
package fensaro.laoshan.emergencytask.Data;

import android.content.Context;
import android.database.Cursor;

import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.util.ArrayList;

public class EmergencyReport {
    public  long ID;
    public  String userId = "";
    public  String taskId = "";
    public  String feedbackContent ="";
    public  String  taskStatus="";
    public  String dt ="";
    /**
     * Stored in and read from the table column AttachList, not a column named after this field.
     */
    public  String AppendixUrl = "";

    public static ArrayList<EmergencyReport> LocalLoad(Context context)
    {
        ArrayList<EmergencyReport> result = new ArrayList<EmergencyReport>();
        Cursor cursor = null;
        DBHelper help =null;
        try{
            help = new DBHelper(context);
            // The current user id is bound as the single ? argument, so each user sees only their
            // own saved feedback.
            String[] args = {String.valueOf( Property.UserId) };
            cursor = help.getReadableDatabase().rawQuery("select * from EmergencyReport where userId =?", args);
            if(cursor.getCount()>0){
                while(cursor.moveToNext()) {
                    EmergencyReport obj = new EmergencyReport();
                    obj.ID = cursor.getInt(cursor.getColumnIndex("id"));
                    obj.userId = cursor.getString(cursor.getColumnIndex("userId"));
                    obj.taskId = cursor.getString(cursor.getColumnIndex("taskId"));
                    obj.feedbackContent = cursor.getString(cursor.getColumnIndex("feedbackContent"));
                    obj.taskStatus = cursor.getString(cursor.getColumnIndex("taskStatus"));
                    obj.dt = cursor.getString(cursor.getColumnIndex("dt"));
                    // The AttachList column is copied into AppendixUrl, which matches the column
                    // written by AddReportEvent.
                    obj.AppendixUrl = cursor.getString(cursor.getColumnIndex("AttachList"));
                    result.add(obj);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            help.closeCursor(cursor);
            help.close();
        }
        return result;
    }

    public static int GetReportEventCount(Context context ){
        int count = 0;
        Cursor cursor = null;
        DBHelper help = null;
        try{
            help = new DBHelper(context);
            String[] args = {String.valueOf( Property.UserId) };
            // Counts every matching row through the cursor; an empty result and a failed query
            // both return 0.
            cursor = help.getReadableDatabase().rawQuery("select * from EmergencyReport where userId =?", args);
            if(cursor.getCount()>0)
            {
                count = cursor.getCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            help.closeCursor(cursor);
            help.close();
        }
        LogUtil.i(" EmergencyReport count is " +count);
        return count;
    }
    public static boolean DeleteReportEvent(Context context,long id){
        DBHelper help =new DBHelper(context);
        try {
            // The numeric id is placed inside quotes in the SQL text; the method returns true
            // whenever execSQL does not throw, whether or not a row matched.
            help.execSQL("delete from  EmergencyReport where id = '" + id + "';");
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            help.close();
        }
        return true;
    }

    /**
     * Although this is an instance method, it writes the fields of the emergencyReport argument,
     * not of the object it is called on. Any existing instance can serve as the receiver.
     */
    public void AddReportEvent(Context context, EmergencyReport emergencyReport){
        DBHelper help =new DBHelper(context);
        try {
            // values are bound as parameters so quotes in the text cannot break the statement
            help.getWritableDatabase().execSQL("insert into EmergencyReport(userId,taskId,feedbackContent,taskStatus,dt,AttachList) values (?,?,?,?,?,?);",
                    new Object[]{
                            String.valueOf(emergencyReport.userId),
                            String.valueOf(emergencyReport.taskId),
                            String.valueOf(emergencyReport.feedbackContent),
                            String.valueOf(emergencyReport.taskStatus),
                            String.valueOf(emergencyReport.dt),
                            String.valueOf(emergencyReport.AppendixUrl)
                    }
            );
        } catch (Exception exception) {
            // The failure is only printed; callers get no signal that the row was not saved.
            exception.printStackTrace();
        } finally {
            help.close();
        }
    }



}
