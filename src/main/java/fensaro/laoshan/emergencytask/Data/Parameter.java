/*
 * Stores key/value pairs read from the local Parameters table. GetParamByCode opens a DBHelper,
 * selects rows whose ParamCode contains the given code and builds one Parameter per readable row.
 * It closes the cursor and helper in a finally block before returning.
 */
package fensaro.laoshan.emergencytask.Data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class Parameter {
    public static final String PARAM_CODE_TYPE = "EventType";//事件类型
    public static final String PARAM_CODE_LEVEL= "EventLevel";//事件等级
    public String Key;
    public String Value;

    public Parameter() {
        Value = "";
        Key = "";
    }

    /**
     * Value comes first and Key second, the reverse of the field declaration order.
     */
    public Parameter(String value, String key) {
        Value = value;
        Key = key;
    }

    public static ArrayList<Parameter> GetParamByCode(String pcode, Context context) {
        ArrayList<Parameter> lstParam = new ArrayList<Parameter>();
        DBHelper dbfHelper = new DBHelper(context);
        String[] arr_fileds = {"ParamCode", "ParamValue"};
        // Substring match with % on both sides, so "Event" matches both EventType and EventLevel;
        // a null code becomes the text null.
        String whereClause = "ParamCode like'%" + String.valueOf(pcode).replace("'", "''") + "%'";
        Cursor cursor = null;
        try {
            cursor = dbfHelper.exeSql("Parameters", arr_fileds, whereClause, null, null, null, null);
            if (cursor.getCount() == 0) {
                cursor.close();
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // 单行读取失败时跳过该行
                    try {
                        Parameter rm = new Parameter();

                        rm.Value = cursor.getString(cursor.getColumnIndex("ParamValue"));
                        rm.Key = cursor.getString(cursor.getColumnIndex("ParamCode"));
                        lstParam.add(rm);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbfHelper.closeCursor(cursor);
            dbfHelper.close();
        }
        // The list is created up front, so an empty list, never null, is returned when nothing
        // matches or a query error is caught.
        return lstParam;
    }
}
