// Stand-in for the hjy file-upload library, which can't be had here: options of one upload.
package com.hjy.http.upload;

import com.hjy.http.upload.preprocessor.ImagePreProcessor;

public class UploadOptions {
    final ImagePreProcessor preProcessor;

    UploadOptions(ImagePreProcessor preProcessor) {
        this.preProcessor = preProcessor;
    }

    public static class Builder {
        private ImagePreProcessor preProcessor;

        public Builder setPreProcessor(ImagePreProcessor preProcessor) {
            this.preProcessor = preProcessor;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(preProcessor);
        }
    }
}
