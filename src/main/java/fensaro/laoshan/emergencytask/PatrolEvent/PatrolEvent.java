/*
 * Keeps three patrol-event lists as Gson JSON text in the OffLineData table, with one reader and
 * one writer per column. Readers take the first row of the table and parse it back into a list.
 * Writers serialize a list and update the row whose Id equals Property.UserId. The class is also
 * the Gson target for the server's event-list reply, which checkPatrolEventMsg counts. A last
 * query checks the local DisposalReport table for rows of one event.
 */
package fensaro.laoshan.emergencytask.PatrolEvent;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.Data.DateDeserializer;
import fensaro.laoshan.emergencytask.Data.PatrolEventResult;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.WCFServiceMananger;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.JsonUtil;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PatrolEvent {
    /**
     * Gson fills this from the reply's GetEventsResult key by matching the field name, so renaming
     * the field breaks that parse. It stays null when the key is absent.
     */
    public List<PatrolEventResult> GetEventsResult;

    public PatrolEvent() {
    }

    /**
     * Returns null when the table has no row, the column holds SQL NULL or the query throws.
     * Otherwise it returns the first row's JSON parsed into a list, so callers must check for
     * null.
     */
    public static ArrayList<PatrolEventResult> getPatrolEventUntreated(Context context) {
        ArrayList<PatrolEventResult> list = null;

        DBHelper dbhelper = new DBHelper(context);
        String[] columns = new String[]{"Patrolevent_Untreated"};
        String patrolEvent_untreated = null;
        try {
            // No selection is passed, so the cursor spans every row of OffLineData and only the
            // first row is read.
            Cursor cursor = dbhelper.exeSql("OffLineData", columns, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                patrolEvent_untreated = cursor.getString(cursor.getColumnIndex("Patrolevent_Untreated"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbhelper.close();
        }

        // A null list saved by a writer is stored by Gson as the text null, and parsing that text
        // gives null here again.
        if (patrolEvent_untreated != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<PatrolEventResult>>() {}.getType();
            list = gson.fromJson(patrolEvent_untreated, type);
        }
        return list;
    }

    /**
     * Serializes the whole list and overwrites the column in the current user's row. It returns
     * false only if building or running the statement throws; the number of changed rows is not
     * checked.
     */
    public static boolean SavePatrolEventUntreated(ArrayList<PatrolEventResult> patrolEventResults, Context context) {
        boolean b = true;
        String patrolEventList = new Gson().toJson(patrolEventResults);

        DBHelper dbhelper = new DBHelper(context);
        try {
            // single quotes are doubled so the values stay inside their SQL literals
            String sql = "update OffLineData set Patrolevent_Untreated = '" + patrolEventList.replace("'", "''")
                    + "' where "
                    + "Id = '" + String.valueOf(Property.UserId).replace("'", "''") + "'" + ";";
            dbhelper.execSQL(sql);
        } catch (Exception e) {
            b = false;
        } finally {
            dbhelper.close();
        }
        return b;
    }

    /**
     * A null list from a missing row, a missing value or a failed read makes size() throw
     * NullPointerException, which is caught, so the count is 0.
     */
    public static int getPatrolEventPendingCount(Context context) {
        int i = 0;
        try {
            ArrayList<PatrolEventResult> list = getPatrolEventPending(context);
            i = list.size();
        }catch (Exception e){}
        return i;
    }

    /**
     * Same read pattern as getPatrolEventUntreated, on the Patrolevent_Pending column. Null also
     * covers a failed read.
     */
    public static ArrayList<PatrolEventResult> getPatrolEventPending(Context context) {
        ArrayList<PatrolEventResult> list = null;

        DBHelper dbhelper = new DBHelper(context);
        String[] columns = new String[]{"Patrolevent_Pending"};
        String patrolEvent = null;
        try {
            Cursor cursor = dbhelper.exeSql("OffLineData", columns, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                patrolEvent = cursor.getString(cursor.getColumnIndex("Patrolevent_Pending"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbhelper.close();
        }

        if (patrolEvent != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<PatrolEventResult>>() {
            }.getType();
            list = gson.fromJson(patrolEvent, type);
        }
        return list;
    }

    /**
     * Writes the pending list under the same rule as SavePatrolEventUntreated: true unless an
     * exception is thrown.
     */
    public static boolean SavePatrolEventPending(ArrayList<PatrolEventResult> patrolEventResults, Context context) {
        boolean b = true;
        String patrolEventList = new Gson().toJson(patrolEventResults);

        DBHelper dbhelper = new DBHelper(context);
        try {
            // single quotes are doubled so the values stay inside their SQL literals
            String sql = "update OffLineData set Patrolevent_Pending = '" + patrolEventList.replace("'", "''")
                    + "' where "
                    + "Id = '" + String.valueOf(Property.UserId).replace("'", "''") + "'" + ";";
            dbhelper.execSQL(sql);
        } catch (Exception e) {
            b = false;
        } finally {
            dbhelper.close();
        }
        return b;
    }

    /**
     * Reads the processed list. Null means no row, no stored value or a failed read.
     */
    public static ArrayList<PatrolEventResult> getPatrolEventProcessed(Context context) {
        ArrayList<PatrolEventResult> list = null;

        DBHelper dbhelper = new DBHelper(context);
        String[] columns = new String[]{"Patrolevent_Processed"};
        String patrolEvent = null;
        try {
            Cursor cursor = dbhelper.exeSql("OffLineData", columns, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                patrolEvent = cursor.getString(cursor.getColumnIndex("Patrolevent_Processed"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbhelper.close();
        }

        if (patrolEvent != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<PatrolEventResult>>() {
            }.getType();
            list = gson.fromJson(patrolEvent, type);
        }
        return list;
    }

    /**
     * Writes the processed list into the current user's row. The result is false only on an
     * exception.
     */
    public static boolean SavePatrolEventProcessed(ArrayList<PatrolEventResult> patrolEventResults, Context context) {
        boolean b = true;
        String patrolEventList = new Gson().toJson(patrolEventResults);

        DBHelper dbhelper = new DBHelper(context);
        try {
            // single quotes are doubled so the values stay inside their SQL literals
            String sql = "update OffLineData set Patrolevent_Processed = '" + patrolEventList.replace("'", "''")
                    + "' where "
                    + "Id = '" + String.valueOf(Property.UserId).replace("'", "''") + "'" + ";";
            dbhelper.execSQL(sql);
        } catch (Exception e) {
            b = false;
        } finally {
            dbhelper.close();
        }
        return b;
    }


    /**
     * Counts the events on the first page (pageSize=100) of the server's status 2 list for the
     * current user. The count is 0 for an empty reply, a nonzero code or a parse failure.
     */
    public static int checkPatrolEventMsg(Context context){
        WCFServiceMananger manager = new WCFServiceMananger(context);
        String serverAdress = CommonFunc.GetServer(context);
        // The query string is appended right after EVENT_LIST with no separator added here. For
        // example, UserId 7 gives ...userId=7&status=2&pageIndex=1&pageSize=100.
        String url = serverAdress + Constant_URL.EVENT_LIST + "userId=" + Property.UserId + "&status=2&pageIndex=1&pageSize=100";
        String result = manager.OpenConnect(url);
        int count = 0;
        if (result != null&&!result.equals("")){
            int code = JsonUtil.GetJsonInt(result, "code");
            // Only code 0 is parsed; any other code leaves the count at 0.
            if (code == 0) {
                GsonBuilder builder = new GsonBuilder();
                // Date fields in the reply are parsed with the custom DateDeserializer instead of
                // Gson's default Date handling.
                builder.registerTypeAdapter(Date.class, new DateDeserializer());
                Gson gson = builder.create();
                PatrolEvent patrolEvent;
                try {
                    patrolEvent = gson.fromJson(result, PatrolEvent.class);
                    // A missing GetEventsResult leaves the field null, and the resulting
                    // NullPointerException is swallowed together with parse errors, so the count
                    // stays 0.
                    count = patrolEvent.GetEventsResult.size();
                } catch (Exception e) {

                }
            }
        }
        return count;
    }

    /**
     * 判断指定的事件是否有报到记录
     * @param eventId 事件id
     * @return  是否有报到信息
     */
    public static boolean QueryDisposalReportEvent(Context context,String eventId) {
        // Any exception leaves the result false, so a failed query reads the same as having no
        // report.
        boolean result = false;
        DBHelper dbhelper = null;
        Cursor cursor = null;
        try {
            dbhelper = new DBHelper(context);
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            String sql = "select * from DisposalReport where eventId =?";
            // eventId is bound to the ? placeholder rather than joined into the SQL text.
            cursor = db.rawQuery(sql, new String[]{eventId});
            // One matching row is enough; the rows are counted but never read.
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbhelper.closeCursor(cursor);
            dbhelper.close();
        }
        LogUtil.i(" query DisposalReport result is " + result);
        return result;
    }

}
