/*
 * Opens the named database and creates the upload table the first time the file is created.
 */
package fensaro.laoshan.emergencytask.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadFileSQLiteHelper extends SQLiteOpenHelper {



    public UploadFileSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UploadFileMainTab.execuSql());
    }

    /**
     * Empty, so raising the version number leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
