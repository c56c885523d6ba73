/*
 * Keeps a local SQLite record of file paths per report id in UploadFileCache.db, behind one shared
 * instance. The constructor opens the database through UploadFileSQLiteHelper, which creates the
 * table on first use. Each method reopens a handle if the cached one is closed. addFilePath writes
 * one row per path with status "false", getAllmReportId lists the distinct report ids,
 * getAllFilePath lists one report's paths, and clearFilePath removes all rows of a report.
 */
package fensaro.laoshan.emergencytask.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UploadFileDao {

    /**
     * Shared instance; after the first getInstance call, the context passed to later calls is
     * ignored.
     */
    private static UploadFileDao dao;
    private UploadFileSQLiteHelper mHelp;
    private String DataBaseName = "UploadFileCache.db";
    private int Version = 1;
    private Context context;
    private SQLiteDatabase db;

    /**
     * Opens a writable handle eagerly, so creating the instance creates the database file and
     * table if they are missing.
     */
    private UploadFileDao(Context context) {
        this.context = context;
        mHelp = new UploadFileSQLiteHelper(context, DataBaseName, null, Version);
        //获取可写数据库
        db = mHelp.getWritableDatabase();
    }

    /**
     * 单例模式获取
     */

    public static UploadFileDao getInstance(Context context) {
        if (dao == null) {
            dao = new UploadFileDao(context);
        }
        return dao;
    }

    /**
     * 图片路径存储
     *
     * @param mReportId 任务反馈Id
     * @param FilePath  图片本地保存路径
     * @return 新插入行的行号
     */
    public long addFilePath(String mReportId, String FilePath) {

        // Reopens a writable handle if the cached one is null, closed or read-only; if opening
        // fails, the exception leaves this method.
        if (!(db != null && db.isOpen() && !db.isReadOnly())) {
            db = mHelp.getWritableDatabase();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(UploadFileMainTab.mReportId, mReportId);//mReportId
        contentValues.put(UploadFileMainTab.UploadStatus, "false");//上传状态
        contentValues.put(UploadFileMainTab.FilePath, FilePath);//文件存储路径

        // Returns the new row id, or -1 if the insert fails; the same report id may be added any
        // number of times.
        long insert = db.insert(UploadFileMainTab.TabName, UploadFileMainTab.ID, contentValues);
        return insert;
    }

    /**
     * 清除数据表中该ID的数据
     *
     * @param mReportId 任务反馈上报的ID
     * @return 返回删除数据库条目的条目条数
     */

    public long clearFilePath(String mReportId) {
        if (!(db != null && db.isOpen() && !db.isReadOnly())) {
            db = mHelp.getWritableDatabase();
        }
        ContentValues contentValues = new ContentValues();

        // Returns the number of rows removed, which is 0 when no row has that report id.
        int delete = db.delete(UploadFileMainTab.TabName, UploadFileMainTab.mReportId + "=?", new String[]{mReportId});
        return delete;
    }

    /**
     * 获取记录中所有ReportId
     *
     * @return 返回所有ReportId
     */

    public List<String> getAllmReportId() {
        if (!(db != null && db.isOpen())) {
            db = mHelp.getReadableDatabase();

        }
        List<String> mReportIdList = new ArrayList<>();

        String[] strings = new String[]{UploadFileMainTab.mReportId};
        // The distinct flag returns each report id once: rows (A,p1), (A,p2), (B,p3) give [A, B].
        Cursor query = db.query(true, UploadFileMainTab.TabName, strings, null
                , null, null, null, null, null);

        while (query.moveToNext()) {
            String mReportId = query.getString(query.getColumnIndex(UploadFileMainTab.mReportId));
            mReportIdList.add(mReportId);
        }
        query.close();
        return mReportIdList;
    }

    /**
     * 获取该任务反馈ID下的所有图片路径
     *
     * @param mReportId 任务反馈
     * @return filePathList
     */

    public List<String> getAllFilePath(String mReportId) {
        if (!(db != null && db.isOpen())) {
            db = mHelp.getReadableDatabase();

        }
        List<String> filePathList = new ArrayList<>();
        String[] strings = new String[]{UploadFileMainTab.FilePath};

        String[] whereArgs = new String[]{mReportId};

        // No ordering is requested, so paths come back in whatever order SQLite returns them.
        Cursor query = db.query(UploadFileMainTab.TabName, strings
                , UploadFileMainTab.mReportId + "=?", whereArgs
                , null, null, null, null);

        while (query.moveToNext()) {
            String FilePath = query.getString(query.getColumnIndex(UploadFileMainTab.FilePath));
            filePathList.add(FilePath);
        }
        query.close();
        return filePathList;
    }
}
