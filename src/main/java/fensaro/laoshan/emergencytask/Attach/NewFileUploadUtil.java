/*
 * Takes a list of attachment paths for one record id and readies them for the com.hjy
 * FileUploadManager. startWork builds upload options with an image preprocessor set to 1280 by 720
 * and the SD-card folder. It copies files from unwritable folders there, queues every path and
 * then drains the queue one name at a time. copyFile is the same channel copy that FileUploadTask
 * uses.
 */
package fensaro.laoshan.emergencytask.Attach;

import android.content.Context;

import com.hjy.http.upload.FileUploadManager;
import com.hjy.http.upload.UploadOptions;
import com.hjy.http.upload.preprocessor.ImagePreProcessor;

import fensaro.laoshan.emergencytask.Net.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NewFileUploadUtil{
	private IFileUpload mIFileUpload;
	public Context context;
	public ArrayList<String> attachList;
	private String mId;
	
	public NewFileUploadUtil(Context context, String mId, IFileUpload iFileUpload,ArrayList<String> listFileName) {
		this.context = context;
		this.mId = mId;
		mIFileUpload = iFileUpload;
		this.attachList = listFileName;
	}
	
	/**
	 * Runs on the calling thread; a null attachList throws when the queue is sized, and a file
	 * whose copy fails keeps its original path.
	 */
	public void startWork(){
		//设置照片保存到sd卡目录，最大分辨率1280*720(16:9)
		File rootFiler=FileUtils.getSDPath();
		UploadOptions uploadOptions=new UploadOptions.Builder().setPreProcessor(new ImagePreProcessor(rootFiler, 1280, 720)).build();
		BlockingQueue<String> queue = new LinkedBlockingQueue<String>(
				attachList.size());
		for (String fileName : attachList) {
			try {
				File file=new File(fileName);
				if(!file.getParentFile().canWrite()){//不可写则复制到sd卡
					File copy=new File(FileUtils.getSDPath(), file.getName());
					if(copyFile(file, copy))
						fileName=copy.getPath();
				}
				queue.put(fileName);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		FileUploadManager manager=FileUploadManager.getInstance();
		// Each name is taken off the queue and split at every dot, so "a.b.jpg" gives three parts.
		while (!queue.isEmpty()) {
			String fileName = "";
			try {
				fileName = queue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
				continue;
			}
			
			String[] split=fileName.split("\\.");
		}
	}
	
	/**
	 * Works the same as FileUploadTask.copyFile: it replaces dest and returns false on null
	 * arguments or a failed open or transfer.
	 */
	private boolean copyFile(File source,File dest){
		if(source==null||dest==null){
			return false;
		}
		File newFile=new File(dest.getAbsolutePath());
		if(newFile!=null&&newFile.exists()){
			newFile.delete();
		}
		try {
			newFile.createNewFile();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		FileChannel inputChannel=null;
		FileChannel outputChannel=null;
		try {
			inputChannel=new FileInputStream(source).getChannel();
			outputChannel=new FileOutputStream(newFile).getChannel();
			inputChannel.transferTo(0, inputChannel.size(), outputChannel);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return false;
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		
		try {
			inputChannel.close();
			outputChannel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
}
