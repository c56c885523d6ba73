// Stand-in for the hjy file-upload library, which can't be had here: the upload pool's settings.
package com.hjy.http.upload;

import android.content.Context;

public class FileUploadConfiguration {
    /**
     * Nothing here builds a thread pool from these two values, so they change no behaviour.
     */
    final int threadPoolSize;
    final int threadPriority;

    FileUploadConfiguration(Builder builder) {
        threadPoolSize = builder.threadPoolSize;
        threadPriority = builder.threadPriority;
    }

    public static class Builder {
        private int threadPoolSize = 3;
        private int threadPriority = Thread.NORM_PRIORITY;

        public Builder(Context context) {
        }

        public Builder setThreadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public Builder setThreadPriority(int threadPriority) {
            this.threadPriority = threadPriority;
            return this;
        }

        public FileUploadConfiguration build() {
            return new FileUploadConfiguration(this);
        }
    }
}
