/*
 * Stores and reads watch-track points in the local SQLite table addWatchTrackPoint, each row
 * holding a user id, longitude, latitude, name and description as text. Every static method opens
 * its own DBHelper and closes it in a finally block, so no connection is shared between calls.
 * LocalLoad and GetAddWatchTrackCount filter by the current Property.UserId, while AddWatchTrack
 * writes whatever userId the given point carries, so a point appears in later loads only when the
 * two match. Failures are printed and swallowed, and callers get an empty list, zero or false
 * rather than an exception.
 */
package fensaro.laoshan.emergencytask.Data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.util.ArrayList;

public class WatchTrackPoint {

    /**
     * Filled from the id column on load; AddWatchTrack does not write it, so it is meaningful only
     * for points read back through LocalLoad, and it is the key DeleteWatchTrack expects.
     */
    public long ID;
    public String userId = "";
    public String longitude = "";
    public String latitude = "";
    public String name = "";
    public String description = "";

    public static ArrayList<WatchTrackPoint> LocalLoad(Context context){
        DBHelper dbHelper = null;
        Cursor cursor = null;
        ArrayList<WatchTrackPoint> points = new ArrayList<>();
        try{
            dbHelper = new DBHelper(context);
            // The user id is turned into a string because rawQuery binds only string arguments.
            String[] params = new String[] {String.valueOf(Property.UserId)};
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select * from addWatchTrackPoint where userId =?",params);
            // An empty result skips the loop and returns the empty list created above.
            if(cursor.getCount() > 0){
                while (cursor.moveToNext()){
                    WatchTrackPoint point = new WatchTrackPoint();
                    point.ID = cursor.getLong(cursor.getColumnIndex("id"));
                    point.userId = cursor.getString(cursor.getColumnIndex("userId"));
                    point.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                    point.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    point.name = cursor.getString(cursor.getColumnIndex("name"));
                    point.description = cursor.getString(cursor.getColumnIndex("description"));
                    points.add(point);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            dbHelper.closeCursor(cursor);
            dbHelper.close();
        }
        return points;
    }

    public static int GetAddWatchTrackCount(Context context){
        DBHelper dbHelper = null;
        Cursor cursor = null;
        int pointsCount = 0;
        try{
            dbHelper = new DBHelper(context);
            String[] params = new String[] {String.valueOf(Property.UserId)};
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select * from addWatchTrackPoint where userId =?",params);
            if(cursor.getCount() > 0){
                // The count is the number of rows the full select returns for this user; with no
                // rows it stays at the initial zero.
                pointsCount = cursor.getCount();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            dbHelper.closeCursor(cursor);
            dbHelper.close();
        }
        LogUtil.i(" WatchTrackPoint count is " + pointsCount);
        return pointsCount;
    }

    public static boolean DeleteWatchTrack(Context context,long ID){
        DBHelper dbHelper = new DBHelper(context);
        try {
            // The method returns true once execSQL completes, whether or not a row with that id
            // existed, and returns false only when an exception is thrown.
            String sqlInsert = "delete from "
                    + " addWatchTrackPoint where id = '" + ID + "';";
            dbHelper.execSQL(sqlInsert);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
        return false;
    }

    public static void AddWatchTrack(Context context,WatchTrackPoint watchPoint) {
        DBHelper dbHelper = new DBHelper(context);
        try {
            // values are bound as parameters so quotes in text fields cannot break the statement
            String sqlInsert = "insert into "
                    + "addWatchTrackPoint(userId,longitude,latitude,name,description) values (?,?,?,?,?);";
            dbHelper.getWritableDatabase().execSQL(sqlInsert, new Object[] {
                    watchPoint.userId,
                    watchPoint.longitude,
                    watchPoint.latitude,
                    watchPoint.name,
                    watchPoint.description });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }
}
