package fensaro.laoshan.emergencytask.Media;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file opened for reading from a given position.
 */
public class FileAccessEx {
    private RandomAccessFile mFile;

    public FileAccessEx(String fileName, long pos) throws IOException {
        mFile = new RandomAccessFile(fileName, "r");
        mFile.seek(pos);
    }

    public long getFileLength() throws IOException {
        return mFile.length();
    }
}
