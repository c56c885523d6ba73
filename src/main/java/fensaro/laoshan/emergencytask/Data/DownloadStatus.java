package fensaro.laoshan.emergencytask.Data;

/**
 * The download state of one url, sent to the attachment grid's handler.
 */
public class DownloadStatus {
    private String url;
    private int status;

    public DownloadStatus(String url, int status) {
        this.url = url;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
