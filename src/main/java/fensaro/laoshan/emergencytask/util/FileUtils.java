package fensaro.laoshan.emergencytask.util;

import java.io.File;

/**
 * File system helpers.
 */
public class FileUtils {

    /**
     * Creates the directory if it is missing; true when it exists afterwards.
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null || dirPath.trim().length() == 0) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }
}
