/*
 * Row model and static helpers for the local DisposalReport table, reached through DBHelper.
 * Loading and counting return only rows whose userId equals Property.UserId; deletion goes by row
 * id; insertion takes userId from the object passed in. Every method opens its own DBHelper and
 * closes it in a finally block, so no database connection stays open between calls. Exceptions are
 * printed and swallowed: loading returns the rows read before the failure, counting returns 0,
 * deleting returns false, and adding simply returns.
 */
package fensaro.laoshan.emergencytask.Data;

import android.content.Context;
import android.database.Cursor;

import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.util.ArrayList;

public class DisposalReport {
    public  long ID;
    public  String eventId;
    public  String userId ="";
    public  String dealResult ="";
    public  String dt ="";

    public static ArrayList<DisposalReport> LocalLoad(Context context)
    {
        ArrayList<DisposalReport> result = new ArrayList<DisposalReport>();
        Cursor cursor = null;
        DBHelper help =null;
        try{
            help = new DBHelper(context);
            // String.valueOf turns the current user id into the single bound argument for the ?
            // placeholder.
            String[] args = {String.valueOf( Property.UserId) };
            cursor = help.getReadableDatabase().rawQuery("select * from DisposalReport where userId =?", args);
            if(cursor.getCount()>0){
                while(cursor.moveToNext()) {
                    DisposalReport obj = new DisposalReport();
                    // Columns are looked up by name, so the column order of select * does not
                    // matter. If an exception occurs partway through the loop, the method returns
                    // the rows already added.
                    obj.ID = cursor.getInt(cursor.getColumnIndex("id"));
                    obj.eventId = cursor.getString(cursor.getColumnIndex("eventId"));
                    obj.userId = cursor.getString(cursor.getColumnIndex("userId"));
                    obj.dealResult = cursor.getString(cursor.getColumnIndex("dealResult"));
                    obj.dt = cursor.getString(cursor.getColumnIndex("dt"));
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
            cursor = help.getReadableDatabase().rawQuery("select * from DisposalReport where userId =?", args);
            if(cursor.getCount()>0)
            {
                // The count is taken from the cursor, so every matching row is selected and
                // stepped over just to be counted; both no rows and a failure give 0.
                count = cursor.getCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            help.closeCursor(cursor);
            help.close();
        }
        LogUtil.i(" DisposalReport count is " +count);
        return count;
    }
    public static boolean DeleteReportEvent(Context context,long id){
        DBHelper help =new DBHelper(context);
        try {
            // Returns true whenever execSQL does not throw, even when no row has that id.
            help.execSQL("delete from  DisposalReport where id = '" + id + "';");
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            help.close();
        }
        return true;
    }
    /**
     * String.valueOf stores a null field as the text "null", not SQL NULL. A row saved with a
     * userId other than Property.UserId will not appear in LocalLoad or in the count.
     */
    public static void AddReportEvent(Context context, DisposalReport disposalReport){
        DBHelper help =new DBHelper(context);
        try {
            // values are bound as parameters so quotes in the text cannot break the statement
            help.getWritableDatabase().execSQL("insert into DisposalReport(userId,eventId,dealResult,dt) values (?,?,?,?);",
                    new Object[]{
                            String.valueOf(disposalReport.userId),
                            String.valueOf(disposalReport.eventId),
                            String.valueOf(disposalReport.dealResult),
                            String.valueOf(disposalReport.dt)
                    }
            );
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            help.close();
        }
    }
}
