/*
 * Names the table and columns that UploadFileDao uses, and builds the statement that creates the
 * table.
 */
package fensaro.laoshan.emergencytask.Data;

public class UploadFileMainTab {

    public static final String TabName = "UploadFileMainTab";
    public static final String ID = "_id";
    public static final String mReportId = "mReportId";
    public static final String FilePath = "FilePath";
    public static final String UploadStatus = "UploadStatus";

    public static String execuSql() {
        StringBuffer sql = new StringBuffer();
        // IF NOT EXISTS lets the statement run again without error; SQLite does not enforce the
        // varchar lengths, so longer values still fit.
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append(TabName)
                .append("(")
                .append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(mReportId).append(" varchar(20)")
                .append(",").append(UploadFileMainTab.UploadStatus).append(" varchar(10)")
                .append(",").append(FilePath).append(" varchar(10)")
                .append(");");
        return sql.toString();
    }
}
