// Stand-in for the hjy file-upload library, which can't be had here. The app only sets it up
// (no upload is ever asked of it), so it keeps the configuration it is given.
package com.hjy.http.upload;

public class FileUploadManager {
    private static final FileUploadManager instance = new FileUploadManager();

    private FileUploadConfiguration configuration;

    public static FileUploadManager getInstance() {
        return instance;
    }

    public void init(FileUploadConfiguration configuration) {
        this.configuration = configuration;
    }
}
