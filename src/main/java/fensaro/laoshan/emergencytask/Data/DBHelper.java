/*
 * Defines the app's local SQLite schema and wraps basic access to it. The public constants name
 * each table and column, and onCreate builds eleven tables from them. onUpgrade drops all eleven
 * tables, plus five others, and rebuilds, so any version bump wipes stored data. Callers read
 * through exeSql, which returns an open cursor they must pass to closeCursor, and write through
 * execSQL. They empty a table with clearTable, which first checks sqlite_master so that a missing
 * table is skipped. Every helper goes through getWritableDatabase, so the first call opens the
 * file and runs onCreate or onUpgrade as needed.
 */
package fensaro.laoshan.emergencytask.Data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table and column constants are public, so callers can build queries from the same names that
 * onCreate uses.
 */
public final class DBHelper extends SQLiteOpenHelper {

    /**
     * This is the file name the helper opens or creates in the app's database directory; changing
     * it starts an empty database and leaves the old file in place.
     */
    private static final String DB_NAME = "Fensaro_xg"; // 数据库名称
    /**
     * When this is higher than the version stored in an existing file, the framework calls
     * onUpgrade, which here drops and recreates every table, so raising it from 13 to 14 deletes
     * all local rows.
     */
    private static final int DB_VERSION = 13; // 数据库版本

    /**
     * Parameters has no key, so the same ParamCode can be stored more than once.
     */
    public static final String PARAMETERS_TABLE_NAME="Parameters";//参数表
    public static final String PARAMETERS_CODE="ParamCode";//参数代码
    public static final String PARAMETERS_VALUE="ParamValue";//参数值

    /**
     * In basicdata, NAME is the primary key, so a second row with the same NAME fails a plain
     * insert.
     */
    public static final String BASICDATA_TABLE_NAME="basicdata";//基础数据表
    public static final String BASICDATA_NAME="NAME";//基础数据表名称
    public static final String BASICDATA_VERSION="Version";//版本

    public static final String EVENT_REPORT_TABLE_NAME="EventReport";//事件信息上报数据表
    /**
     * EventReport's ID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it and never reuses
     * a value, even after rows are deleted.
     */
    public static final String EVENT_REPORT_ID="ID";//id
    public static final String EVENT_REPORT_SESSIONID="SessionId";//会话id
    public static final String EVENT_REPORT_TYPE="Type";//类型
    public static final String EVENT_REPORT_LEVEL="Level";//等级
    public static final String EVENT_REPORT_REPORTER="Reporter";//上报人
    public static final String EVENT_REPORT_LATITUDE="Latitude";//纬度
    public static final String EVENT_REPORT_LONGITUDE="Longitude";//经度
    public static final String EVENT_REPORT_DESCRIPTION="Description";//描述
    public static final String EVENT_REPORT_ATTACHLIST="AttachList";//附件列表
    public static final String EVENT_REPORT_DATETIME="DateTime";//上报时间

    public static final String DISPOSAL_REPORT_TABLE_NAME="DisposalReport";//处置信息上报数据表
    public static final String DISPOSAL_REPORT_ID="id";//自增长id
    public static final String DISPOSAL_REPORT_USERID="userId";//处置人
    public static final String DISPOSAL_REPORT_EVENTID="eventId";//事件id
    public static final String DISPOSAL_REPORT_DEALRESULT="dealResult";//处置结果
    /**
     * The same column name, AttachList, is used by EventReport, DisposalReport and
     * EmergencyReport.
     */
    public static final String DISPOSAL_REPORT_ATTACHLIST="AttachList";//附件列表
    /**
     * Several tables share the short name dt for their report time; all such columns are created
     * as TEXT.
     */
    public static final String DISPOSAL_REPORT_DATETIME="dt";//上报时间

    public static final String EMERGENCY_REPORT_TABLE_NAME="EmergencyReport";//应急布控信息上报数据表
    public static final String EMERGENCY_REPORT_ID="id";//id
    public static final String EMERGENCY_REPORT_USERID="userId";//上报人
    public static final String EMERGENCY_REPORT_TASKID="taskId";//任务id
    public static final String EMERGENCY_REPORT_FEEDBACKCONTENT="feedbackContent";//反馈结果
    public static final String EMERGENCY_REPORT_TASKSTATUS="taskStatus";//任务状态
    public static final String EMERGENCY_REPORT_ATTACHLIST="AttachList";//附件列表
    public static final String EMERGENCY_REPORT_DATETIME="dt";//上报时间

    public static final String WATCHTRACK_REPORT_TABLE_NAME="WatchtrackReport";//重点目标跟踪信息上报数据表
    public static final String WATCHTRACK_REPORT_ID="id";//自增长id
    public static final String WATCHTRACK_REPORT_USERID="userId";//上报人
    public static final String WATCHTRACK_REPORT_LATITUDE="latitude";//纬度
    public static final String WATCHTRACK_REPORT_LONGITUDE="longitude";//经度
    public static final String WATCHTRACK_REPORT_DATETIME="dt";//上报时间

    /**
     * OffLineData is created with Id as plain TEXT with no key, plus one TEXT column per list
     * below, so nothing stops several rows from having the same Id.
     */
    public static final String OFFLINEDATA_TABLE_NAME="OffLineData";//离线数据表
    public static final String OFFLINEDATA_ID="Id";//id
    public static final String OFFLINEDATA_PATROLTASK_PROCESSING="Patroltask_Process";//进行中的巡检分组任务
    public static final String OFFLINEDATA_PATROLTASK_COMPLETED="Patroltask_Completed";//已完成的巡检分组任务
    public static final String OFFLINEDATA_PATROLEVENT_UNTREATED="Patrolevent_Untreated";//未处理的事件
    public static final String OFFLINEDATA_PATROLEVENT_PENDING="Patrolevent_Pending";//待处理的事件
    public static final String OFFLINEDATA_PATROLEVENT_PROCESSED="Patrolevent_Processed";//处理完成的事件
    public static final String OFFLINEDATA_EMERGENCYTASK_PROCESSING="EmergencytaskProcessing";//进行中的布控任务
    public static final String OFFLINEDATA_EMERGENCYTASK_COMPLETED="EmergencytaskCompleted";//已完成的布控任务


    /**
     * Nothing in this table keeps userId or userName unique, so the same user can appear in
     * several rows, each with its own autoincrement id.
     */
    public static final String LOGIN_INFO_TABLE_NAME="LoginInfo";//登录用户信息表
    public static final String LOGIN_INFO_ID="id";//自增长id
    public static final String LOGIN_INFO_USERID="userId";
    public static final String LOGIN_INFO_USERNAME="userName";
    public static final String LOGIN_INFO_PASSWORD="password";
    public static final String LOGIN_INFO_DISPLAY_NAME="displayName";//用户真实姓名
    public static final String LOGIN_INFO_ALLOWSTARTTIME="allowStartTime";//允许开始时间
    public static final String LOGIN_INFO_WATCHTRACK_INTERVAL="watchTrackInterval";//重点目标跟踪时间间隔

    public static final String EMERGENCYTASK_TABLE_NAME="Emergencytask";//应急布控任务表
    public static final String EMERGENCYTASK_ID="Id";
    public static final String EMERGENCYTASK_CREATETIME="CreateTime";
    public static final String EMERGENCYTASK_CREATOR="Creator";
    public static final String EMERGENCYTASK_MODIFIER="Modifier";
    public static final String EMERGENCYTASK_MODIFYTIME="ModifyTime";
    public static final String EMERGENCYTASK_RECORDID="RecordId";
    public static final String EMERGENCYTASK_TASKCONTENT="TaskContent";//任务内容
    public static final String EMERGENCYTASK_TASKCREATETIME="TaskCreateTime";//任务创建时间
    public static final String EMERGENCYTASK_TASKENDTIME="TaskEndTime";//任务结束时间
    public static final String EMERGENCYTASK_TASKFEEDBACK="TaskFeedback";//任务反馈
    public static final String EMERGENCYTASK_TASKID="TaskId";//任务id
    public static final String EMERGENCYTASK_TASKINVOKER="TaskInvoker";//任务下达人id
    public static final String EMERGENCYTASK_TASKINVOKERNAME="TaskInvokerName";//任务下达人姓名
    public static final String EMERGENCYTASK_TASKSTATUS="TaskStatus";//任务状态
    public static final String EMERGENCYTASK_RESOURCES="Resources";//任务附件资源id
    public static final String EMERGENCYTASK_USERID="UserId";//用户id
    public static final String EMERGENCYTASK_FLAG="Flag";//任务标记

    public static final String PATROL_TASK_COMPLETE_TABLE_NAME="PatrolTaskComplete";//巡更已完成任务表
    public static final String PATROL_TASK_COMPLETE_ID="id";//自增长id
    public static final String PATROL_TASK_COMPLETE_USERID="userId";//上报人
    public static final String PATROL_TASK_COMPLETE_POINTSTATUSID="pointStatusId";//点状态id
    public static final String PATROL_TASK_COMPLETE_LATITUDE="latitude";//纬度
    public static final String PATROL_TASK_COMPLETE_LONGITUDE="longitude";//经度
    public static final String PATROL_TASK_COMPLETE_DATETIME="dt";//上报时间

    /**
     * Table names are kept exactly as written here; clearTable matches them against sqlite_master
     * using a case-sensitive comparison.
     */
    public static final String ADD_WATCHTRACK_POINT_TABLE_NAME="addWatchTrackPoint";//手动添加重点追踪目标表
    public static final String ADD_WATCHTRACK_POINT_ID="id";
    public static final String ADD_WATCHTRACK_POINT_USERID="userId";//用户id
    public static final String ADD_WATCHTRACK_POINT_LONGITUDE="longitude";//目标经度
    public static final String ADD_WATCHTRACK_POINT_LATITUDE="latitude";//目标纬度
    public static final String ADD_WATCHTRACK_POINT_NAME="name";//目标名称
    public static final String ADD_WATCHTRACK_POINT_DESCRIPTION="description";//目标描述


    /**
     * @param context 上下文
     */
    public DBHelper(Context context) {
        // Passing null for the factory uses the default cursor; the file is not opened here but on
        // the first getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 数据库第一次被创建时调用该方法
     *
     * @param db 数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建数据表
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PARAMETERS_TABLE_NAME + " ("
                + PARAMETERS_CODE + " TEXT,"
                + PARAMETERS_VALUE + " TEXT"
                + ");");
        // Every statement uses IF NOT EXISTS, so running onCreate against a file that already
        // holds a table leaves that table and its rows as they are; only missing tables are added.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BASICDATA_TABLE_NAME + " ("
                + BASICDATA_NAME + " TEXT PRIMARY KEY ,"
                + BASICDATA_VERSION + " INTEGER"
                + ");");
        // Coordinates, level and time are stored as TEXT here, so sorting or comparing them in SQL
        // follows string order; for example, '10' sorts before '9'.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + EVENT_REPORT_TABLE_NAME + " ("
                + EVENT_REPORT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + EVENT_REPORT_SESSIONID + " TEXT,"
                + EVENT_REPORT_TYPE + " TEXT,"
                + EVENT_REPORT_LEVEL + " TEXT,"
                + EVENT_REPORT_REPORTER + " TEXT,"
                + EVENT_REPORT_LATITUDE + " TEXT,"
                + EVENT_REPORT_LONGITUDE + " TEXT,"
                + EVENT_REPORT_DESCRIPTION + " TEXT,"
                + EVENT_REPORT_ATTACHLIST + " TEXT,"
                + EVENT_REPORT_DATETIME + " TEXT"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DISPOSAL_REPORT_TABLE_NAME + " ("
                + DISPOSAL_REPORT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DISPOSAL_REPORT_USERID + " TEXT,"
                + DISPOSAL_REPORT_EVENTID + " TEXT,"
                + DISPOSAL_REPORT_DEALRESULT + " TEXT,"
                + DISPOSAL_REPORT_DATETIME + " TEXT,"
                + DISPOSAL_REPORT_ATTACHLIST + " TEXT"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + EMERGENCY_REPORT_TABLE_NAME + " ("
                + EMERGENCY_REPORT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + EMERGENCY_REPORT_USERID + " TEXT,"
                + EMERGENCY_REPORT_TASKID + " TEXT,"
                + EMERGENCY_REPORT_FEEDBACKCONTENT + " TEXT,"
                + EMERGENCY_REPORT_TASKSTATUS + " TEXT,"
                + EMERGENCY_REPORT_DATETIME + " TEXT,"
                + EMERGENCY_REPORT_ATTACHLIST + " TEXT"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + OFFLINEDATA_TABLE_NAME + " ("
                + OFFLINEDATA_ID + " TEXT,"
                + OFFLINEDATA_PATROLTASK_PROCESSING + " TEXT,"
                + OFFLINEDATA_PATROLTASK_COMPLETED + " TEXT,"
                + OFFLINEDATA_PATROLEVENT_UNTREATED + " TEXT,"
                + OFFLINEDATA_PATROLEVENT_PENDING + " TEXT,"
                + OFFLINEDATA_PATROLEVENT_PROCESSED + " TEXT,"
                + OFFLINEDATA_EMERGENCYTASK_PROCESSING + " TEXT,"
                + OFFLINEDATA_EMERGENCYTASK_COMPLETED + " TEXT"
                + ");");
        // Longitude is declared before latitude, the reverse of the constant order, so code that
        // reads this table by column index must use the created order.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WATCHTRACK_REPORT_TABLE_NAME + " ("
                + WATCHTRACK_REPORT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + WATCHTRACK_REPORT_USERID + " TEXT,"
                + WATCHTRACK_REPORT_LONGITUDE + " TEXT,"
                + WATCHTRACK_REPORT_LATITUDE + " TEXT,"
                + WATCHTRACK_REPORT_DATETIME + " TEXT"
                + ");");
        // Id is the table's own autoincrement key, separate from TaskId and RecordId, which are
        // plain TEXT with no uniqueness.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + EMERGENCYTASK_TABLE_NAME + " ("
                + EMERGENCYTASK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + EMERGENCYTASK_CREATETIME + " TEXT,"
                + EMERGENCYTASK_CREATOR + " TEXT,"
                + EMERGENCYTASK_MODIFIER + " TEXT,"
                + EMERGENCYTASK_MODIFYTIME + " TEXT,"
                + EMERGENCYTASK_RECORDID + " TEXT,"
                + EMERGENCYTASK_TASKCONTENT + " TEXT,"
                + EMERGENCYTASK_TASKCREATETIME + " TEXT,"
                + EMERGENCYTASK_TASKENDTIME + " TEXT,"
                + EMERGENCYTASK_TASKFEEDBACK + " TEXT,"
                + EMERGENCYTASK_TASKID + " TEXT,"
                + EMERGENCYTASK_TASKINVOKER + " TEXT,"
                + EMERGENCYTASK_TASKSTATUS + " TEXT,"
                + EMERGENCYTASK_RESOURCES + " TEXT,"
                + EMERGENCYTASK_TASKINVOKERNAME + " TEXT,"
                + EMERGENCYTASK_USERID + " TEXT,"
                + EMERGENCYTASK_FLAG + " TEXT"
                + ");");
        // Here too, longitude is created before latitude.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PATROL_TASK_COMPLETE_TABLE_NAME + " ("
                + PATROL_TASK_COMPLETE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PATROL_TASK_COMPLETE_USERID + " TEXT,"
                + PATROL_TASK_COMPLETE_POINTSTATUSID + " TEXT,"
                + PATROL_TASK_COMPLETE_LONGITUDE + " TEXT,"
                + PATROL_TASK_COMPLETE_LATITUDE + " TEXT,"
                + PATROL_TASK_COMPLETE_DATETIME + " TEXT"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LOGIN_INFO_TABLE_NAME + " ("
                + LOGIN_INFO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + LOGIN_INFO_USERID + " TEXT,"
                + LOGIN_INFO_USERNAME + " TEXT,"
                + LOGIN_INFO_PASSWORD + " TEXT,"
                + LOGIN_INFO_DISPLAY_NAME + " TEXT,"
                + LOGIN_INFO_ALLOWSTARTTIME + " TEXT,"
                + LOGIN_INFO_WATCHTRACK_INTERVAL + " TEXT"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ADD_WATCHTRACK_POINT_TABLE_NAME + " ("
                + ADD_WATCHTRACK_POINT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ADD_WATCHTRACK_POINT_USERID + " TEXT,"
                + ADD_WATCHTRACK_POINT_LONGITUDE + " TEXT,"
                + ADD_WATCHTRACK_POINT_LATITUDE + " TEXT,"
                + ADD_WATCHTRACK_POINT_NAME + " TEXT,"
                + ADD_WATCHTRACK_POINT_DESCRIPTION + " TEXT"
                + ");");
    }

    /**数据库版本更新时调用*/
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
        // Runs the same way for any oldVersion and newVersion: it drops every table and rebuilds,
        // so all stored rows, report rows included, are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS TB_SYS_ParamDetail;");
        db.execSQL("DROP TABLE IF EXISTS LiveCase;");
        // TB_SYS_ParamDetail, LiveCase, Disposal and WatchTrack are not created by onCreate; IF
        // EXISTS lets these drops pass quietly when the file lacks them.
        db.execSQL("DROP TABLE IF EXISTS Disposal;");
        db.execSQL("DROP TABLE IF EXISTS EmergencyTask;");
        db.execSQL("DROP TABLE IF EXISTS WatchTrack;");
        db.execSQL("DROP TABLE IF EXISTS Parameters;");
        db.execSQL("DROP TABLE IF EXISTS basicdata;");
        db.execSQL("DROP TABLE IF EXISTS EventReport;");
        db.execSQL("DROP TABLE IF EXISTS DisposalReport;");
        db.execSQL("DROP TABLE IF EXISTS EmergencyReport;");
        db.execSQL("DROP TABLE IF EXISTS WatchtrackReport;");
        db.execSQL("DROP TABLE IF EXISTS OffLineData;");
        // SQLite table names are case-insensitive, so this table was already dropped above as
        // EmergencyTask; this statement finds no table and does nothing because of IF EXISTS.
        db.execSQL("DROP TABLE IF EXISTS Emergencytask;");
        db.execSQL("DROP TABLE IF EXISTS PatrolTaskComplete;");
        db.execSQL("DROP TABLE IF EXISTS LoginInfo;");
        db.execSQL("DROP TABLE IF EXISTS addWatchTrackPoint;");
        // The rebuild must come after the drops: because onCreate uses IF NOT EXISTS, any table
        // left undropped would keep its old columns.
        onCreate(db);
    }

    /**
     * 删除所有数据
     * @param sTableName 表名
     */
    public void clearTable(String sTableName) {
        // A null name returns at once instead of building "delete from null".
        if (sTableName == null)
            return;
        // Looks the name up in sqlite_master with a bound argument, so the delete runs only for a
        // name that exactly matches an existing table. For example, 'EventReport' matches, while
        // 'eventreport' counts 0 and nothing is deleted, because the default comparison is
        // case-sensitive.
        Cursor cs = exeSql("sqlite_master", new String[]{"name"}, "type='table' and name=?"
                , new String[]{sTableName}, null, null, null);
        int count = cs.getCount();
        // The cursor is closed before the delete, whether or not a match was found.
        closeCursor(cs);
        if (count > 0) {
            // getWritableDatabase returns the helper's cached open database, so no close follows.
            SQLiteDatabase db = getWritableDatabase();
            // A delete without WHERE removes every row but keeps the table; AUTOINCREMENT counters
            // in sqlite_sequence are not reset, so new ids continue from the last one.
            db.execSQL("delete from " + sTableName + ";");
        }
    }

    /**
     * 执行sql查询语句
     *
     * @param table 表名
     * @param columns 查询的字段名
     * @param selection 查询的条件语句
     * @param selectionArgs 查询的条件参数
     * @param groupBy 查询中分组的子句
     * @param having 约束分组的条件
     * @param orderBy 排序
     *
     * @return 游标
     */
    public Cursor exeSql(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Queries go through the writable handle, so the first read may create or upgrade the
        // database; passing null for any clause leaves that clause out.
        SQLiteDatabase database = this.getWritableDatabase();
        // The cursor is returned open; the caller owns it and must close it, for example through
        // closeCursor, or it stays open.
        Cursor cs = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        return cs;
    }

    /**
     * 关闭游标
     *
     * @param cs 游标
     */
    public void closeCursor(Cursor cs) {
        // Null is accepted so that callers can close unconditionally.
        if (cs != null) cs.close();
    }

    /**
     * 执行sql更新语句
     *
     * @param sql sql语句
     */
    public void execSQL(String sql){
        // Runs one statement that returns no rows; any exception is printed and swallowed, so the
        // caller gets no signal that the statement failed.
        try{
            SQLiteDatabase database = this.getWritableDatabase();
            database.execSQL(sql);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
