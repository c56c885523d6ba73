/*
 * File helpers for external storage: an instance keeps a base path chosen at construction, and its
 * methods create directories and files and write a byte array to disk. The create and write
 * methods take full paths from the caller rather than using the base path.
 */
package fensaro.laoshan.emergencytask.Net;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public   class FileUtils 
{
     private String SDPATH = Environment.getExternalStorageDirectory() + "/";
     
     public String getSDPATH(){
           return SDPATH;
     }
     /**
      * A null or empty argument falls back to the external storage root plus "/", so SDPATH is
      * never empty afterwards.
      */
     public FileUtils(String FilePath) {//传入下载的路径 
    	    if(FilePath==null){
    	    	 SDPATH = Environment.getExternalStorageDirectory() + "/"; 
    	    } else if (FilePath.isEmpty()) {
    	    	 SDPATH = Environment.getExternalStorageDirectory() + "/"; 
    	    } else {
    	    	SDPATH= FilePath;
    	    }
     }
    /** 
      * 在SD卡上创建文件 
     * @throws IOException 
      */
     public File createSDFile(String fileName) throws IOException 
     {
           File file = new File(fileName);
           // The boolean from createNewFile is ignored, so an existing file is returned as is.
           file.createNewFile();
           return file;
     }

    /**
      * 在SD卡上创建目录 
      */
     public File createSDDir(String dirName)
     {
          File dir = new File(dirName);
          dir.mkdirs();
          return dir;
     }

    /**
     * 判断SD卡上的文件是否存在
      */
     public boolean isFileExist(String fileName)
     {
           File file = new File(fileName);
           return file.exists();
     }

    /**
     * 将字节数组写入到SD卡中，失败时返回null
     */
    public File write2SDFromInput(String path,String fileName,byte[] byteRead)
    {
           File file = null;
           BufferedOutputStream output = null;//缓冲写入流 
           try {
                 createSDDir(path);
                 // path and fileName are joined with no separator, so path must end in "/":
                 // "/sdcard/a/" plus "b.txt" gives "/sdcard/a/b.txt".
                 file = createSDFile(path+fileName);
                 output = new BufferedOutputStream(new FileOutputStream(file));
                 output.write(byteRead);
                 output.flush();   //刷新
                 output.close(); //关闭流
                 return file;
           }
           catch(Exception e)
           {
                 e.printStackTrace();
                 if (file != null) {
                       // Only marks the file for deletion when the VM exits; the partial file
                       // stays until then.
                       file.deleteOnExit();//退出时删除该文件 
                 }
                 return null;
           }
     }
    
    /**
     * Returns null unless the external storage state is MEDIA_MOUNTED.
     */
    static public File getSDPath() {
    	boolean sdCardExist = Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED);
    	if (sdCardExist) {
    	    return Environment.getExternalStorageDirectory();
    	}
    	return null;
    }
   }
