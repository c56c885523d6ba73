// Stand-in for the hjy file-upload library, which can't be had here: where and how large images
// are written before upload.
package com.hjy.http.upload.preprocessor;

import java.io.File;

public class ImagePreProcessor {
    final File dir;
    final int maxWidth;
    final int maxHeight;

    public ImagePreProcessor(File dir, int maxWidth, int maxHeight) {
        this.dir = dir;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }
}
