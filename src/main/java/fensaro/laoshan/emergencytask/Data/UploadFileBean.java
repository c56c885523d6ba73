/*
 * Pairs one report id with a list of local file paths; its accessors store and return the list
 * reference itself.
 */
package fensaro.laoshan.emergencytask.Data;

import java.util.List;

public class UploadFileBean {

    private String mReportId;
    private List<String> FilePath;

    public String getmReportId() {
        return mReportId;
    }

    public void setmReportId(String mReportId) {
        this.mReportId = mReportId;
    }

    public List<String> getFilePath() {
        return FilePath;
    }

    public void setFilePath(List<String> FilePath) {
        this.FilePath = FilePath;
    }

    /**
     * Builds a debug string; the list prints through its own toString, and null values print as
     * null.
     */
    @Override
    public String toString() {
        return "UploadFileBean{" +
                "mReportId='" + mReportId + '\'' +
                ", FilePath=" + FilePath +
                '}';
    }
}
