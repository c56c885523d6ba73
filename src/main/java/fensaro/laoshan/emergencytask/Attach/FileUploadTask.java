/*
 * Uploads a list of local files one after another to the server as HTTP POST bodies, inside an
 * AsyncTask. Each file whose folder is not writable is first copied into the SD-card folder, when
 * the copy succeeds. All paths then go into a queue that doInBackground drains, sending each
 * file's metadata URL-encoded in the query string and its bytes in the body. The first failed file
 * stops the run, and it and every path still queued go into lstFail2Upload. onPostExecute reports
 * success, failure with that list, or no files to the IFileUpload caller, while an optional
 * progress dialog tracks the percent sent.
 */
package fensaro.laoshan.emergencytask.Attach;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import fensaro.laoshan.emergencytask.Media.FileAccessEx;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.FileUtils;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.JsonUtil;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadTask extends AsyncTask<Object, Integer, Integer> {
	/**
	 * doInBackground returns only RET_UPLOAD_OVER or RET_FILE_NOT_EXIST; onPostExecute turns OVER
	 * into SUCCEED or FAIL for the callback.
	 */
	public final static int RET_UPLOAD_OVER = 0;
	public final static int RET_UPLOAD_SUCCEED = 1;
	public final static int RET_UPLOAD_FAIL = 2;
	public final static int RET_FILE_NOT_EXIST = 3;

	public final static int CATEGORY_LIVECASE=0;// 现场录像
	public final static int CATEGORY_SHIFT=1;// 换班
	public final static int CATEGORY_MESSAGE=2;// 留言
	public final static int CATEGORY_TASK=3;// 任务
	public final static int CATEGORY_DEVFAULT=4;// 设备故障
	public final static int CATEGORY_BROADCAST=5;// 广播
	// 超时时长设置
	private final int CONNECT_TIMEOUT = 240000; // 4分钟
	private final int READ_TIMEOUT = 240000; // 4分钟


	private IFileUpload mIFileUpload;

	public ArrayList<String> attachList;

	/**
	 * Paths that were not sent, filled by doInBackground and handed to the callback with
	 * RET_UPLOAD_FAIL; it is cleared at the start of each run.
	 */
	private ArrayList<String> lstFail2Upload;

	private String mId;

	private ProgressDialog dialog;

	public Context context;

	/**
	 * When false, which is always the case with the single-file constructor, no dialog is built
	 * and no progress is published.
	 */
	private boolean mShowDialog;
	// Constructor
	public FileUploadTask(Context context, String fileName, String caseID,
			int ownerType, IFileUpload caller) {
		this.context = context;
		this.mId = caseID;
		attachList = new ArrayList<String>();
		attachList.add(fileName);
		mIFileUpload = caller;
	}

	public FileUploadTask(Context context, ArrayList<String> listFileName,
			String caseID, int ownerType, IFileUpload caller,boolean showDialog) {
		super();
		this.context = context;
		this.mId = caseID;
		this.attachList = listFileName;
		this.mIFileUpload = caller;
		mShowDialog=showDialog;
	}

	@Override
	protected void onPreExecute() {
		
		if (lstFail2Upload == null)
			lstFail2Upload = new ArrayList<String>();
		lstFail2Upload.clear();
		if (mShowDialog) {
			// init dialog,set dialog's property
			dialog = new ProgressDialog(context);
			dialog.setIcon(R.drawable.earth_upload);
			dialog.setTitle(R.string.uploadPre);
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setMax(100);
			dialog.show();
			dialog.setCancelable(false);
		}
	}

	// after publishProgress() method calling,it is invoked
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (mShowDialog){
			// -1 is the signal doInBackground sends on a rejected upload and shows a toast instead
			// of moving the bar; any other value is a percentage from 0 to 100.
			if (values[0] == -1) {
				Toast.makeText(context, R.string.exp_connecttimeout,
						Toast.LENGTH_LONG).show();
			} else {
				dialog.setProgress(values[0]);
				dialog.setTitle(R.string.uploading);
			}
		}

	}

	// after doInBackground() method returned,it is invoked
	@Override
	protected void onPostExecute(Integer result) {
		// dialog stays null when mShowDialog was false.
		if (dialog != null)
			dialog.dismiss();
		if (mIFileUpload != null)
			if (result == RET_FILE_NOT_EXIST) {
				mIFileUpload.OnUploadEnd(RET_FILE_NOT_EXIST, null);
			} else if (result == RET_UPLOAD_OVER) {
				// OVER counts as success only when no path ended up in lstFail2Upload.
				if (lstFail2Upload == null || lstFail2Upload.size() == 0) {
					mIFileUpload.OnUploadEnd(RET_UPLOAD_SUCCEED, null);
				} else {
					mIFileUpload.OnUploadEnd(RET_UPLOAD_FAIL, lstFail2Upload);
				}
			}
	}

	@Override
	protected Integer doInBackground(Object... arg0) {
		if (lstFail2Upload == null)
			lstFail2Upload = new ArrayList<String>();
		lstFail2Upload.clear();
		
		// A null or empty list reports RET_FILE_NOT_EXIST without touching the network.
		if (attachList == null || attachList.size() == 0) {
			return RET_FILE_NOT_EXIST;
		}
		int fileQuantity = attachList.size();
		LogUtil.e("文件大小=" + fileQuantity);
		// Capacity equals the list size, so put never blocks here.
		BlockingQueue<String> queue = new LinkedBlockingQueue<String>(
				attachList.size());
		for (String fileName : attachList) {
			try {
				File file=new File(fileName);
				// A file in a folder the app cannot write is copied into the SD-card folder under
				// the same leaf name; if copyFile fails, the original path is queued.
				if(!file.getParentFile().canWrite()){
					File copy=new File(FileUtils.getSDPath(), file.getName());
					if(copyFile(file, copy))
						fileName=copy.getPath();
				}
				queue.put(fileName);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int fileIndex = 0;
		while (!queue.isEmpty()) {
			String fileName = "";
			try {
				fileName = queue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
				continue;
			}
			// Progress at the start of each file: with 4 files the bar reads 0, 25, 50, 75;
			// fileIndex advances only here, so it counts files begun.
			if (mShowDialog)
				publishProgress(new Integer[] { fileIndex++ * 100
						/ fileQuantity });

			try {
				FileAccessEx fileAccess = new FileAccessEx(fileName, 0);
				/** 取得文件总长度 **/
				Long length = fileAccess.getFileLength();

				// 设置每次传输的流大小，
				int pData = 1024 * 100;
				byte[] data = new byte[pData];
				String urlStr;
				File file = new File(fileName);
				String fileLeafName = file.getName();

				JSONObject FileAttach = new JSONObject();
				try {
					FileAttach.put("OwnerModule", "KeepWatch");
					FileAttach.put("AssociationID", mId);
					FileAttach.put("IsDefault", 1);
					FileAttach.put("Name", fileLeafName);
					// Extension including the dot, such as ".png"; a name with no dot makes
					// substring(-1) throw, and the outer catch then treats the file as failed.
					FileAttach.put("FileType",
							fileLeafName.substring(fileLeafName
									.lastIndexOf(".")));
					FileAttach.put("FileSize", length.toString());
					FileAttach.put("TextIntroduction", "test");
					// Level is 1 for names ending in jpg, jpeg, bmp, gif or png (matched
					// case-sensitively) and 2 for any other extension.
					FileAttach
							.put("Level",
									(fileLeafName.substring(fileLeafName
											.lastIndexOf(".")).equals(".jpg")
											|| fileLeafName.endsWith(".jpeg")
											|| fileLeafName.endsWith(".bmp")
											|| fileLeafName.endsWith(".gif") || fileLeafName
												.endsWith(".png")) ? 1 : 2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The metadata travels only in the query string; the body carries the raw file
				// bytes.
				urlStr =  CommonFunc.GetServer(context)
						+ Constant_URL.UPLOAD_FILE
						+ URLEncoder.encode(FileAttach.toString(), "utf-8");
				LogUtil.e("url=" + urlStr);
				URL url = new URL(urlStr);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				/** 设置句柄数据可以传送 **/
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setDefaultUseCaches(false);
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				/** 使用POST请求 **/
				conn.setRequestMethod("POST");
				// the body streams as it is written, so the progress follows the bytes sent
				conn.setFixedLengthStreamingMode(length);
				/** 得到输出流 **/
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());

				/** 得到输入流实例 **/
				FileInputStream fis = new FileInputStream(file);
				int ch;
				long curSent = 0;// 当前已上传的长度
				while ((ch = fis.read(data)) != -1) {
					dos.write(data, 0, ch);

					if (mShowDialog) {
						curSent += ch;
						// Files finished plus the fraction of this one: third file of 4 (fileIndex
						// 3) with 40 of 100 KB sent gives 2*100/4 + 40*100/100/4 = 50 + 10 = 60,
						// in integer division.
						int progress = (int) ((fileIndex - 1) * 100 / fileQuantity + curSent
								* 100 / length / fileQuantity);
						publishProgress(new Integer[] { progress });
					}
				}
				fis.close();
				dos.flush();

				// Reading the response completes the request; each byte is appended as one char.
				InputStream is = conn.getInputStream();
				StringBuffer b = new StringBuffer();
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}
				String  result= b.toString();
				is.close();
				LogUtil.e("上传结果=" + result);
				int errorCode = 1000; // 先临时设置为成功
				
				// An empty reply fails this file and moves every queued path into lstFail2Upload
				// before leaving the loop; the literal "false" does the same and also triggers the
				// toast.
				if (result == null || result.equals("")) {
					lstFail2Upload.add(fileName);
					while (!queue.isEmpty()) {
						try {
							lstFail2Upload.add(queue.take());
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					break;
				} else {
					if (result.equals("false")) {
						if (mShowDialog) {
							publishProgress(new Integer[] { -1 });
						}
						lstFail2Upload.add(fileName);
						while (!queue.isEmpty()) {
							try {
								lstFail2Upload.add(queue.take());
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						break;
					}
					// Any other reply is parsed as JSON; only UploadFileResult equal to "true"
					// keeps errorCode at 1000 and lets the next file go.
					String msg = JsonUtil.GetJsonString(result,
							"UploadFileResult");
					if (msg.equals("true"))
						errorCode = 1000;
					else
						errorCode = -1;
					
				}
				// errorCode -1 ends the run the same way a "false" reply does.
				if (errorCode != 0) {
					if (errorCode == 1007 || errorCode == 1001
							|| errorCode == 1002 || errorCode == -1) {
						if (mShowDialog) {
							publishProgress(new Integer[] { -1 });
						}
						lstFail2Upload.add(fileName);
						while (!queue.isEmpty()) {
							try {
								lstFail2Upload.add(queue.take());
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						break;
					}
				}
				dos.close();
			} catch (Exception e) {
				// Any exception, such as a timeout or a bad file name, fails this file and all
				// still queued.
				lstFail2Upload.add(fileName);
				while (!queue.isEmpty()) {
					try {
						lstFail2Upload.add(queue.take());
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				e.printStackTrace();
				LogUtil.e("异常原因:" + e.getMessage());
				break;
			}

		}
		LogUtil.e("lstFail2Upload size = " + lstFail2Upload.size());
		// Returned even when some files failed; onPostExecute tells the cases apart through
		// lstFail2Upload.
		return RET_UPLOAD_OVER;
	}
	
	/**
	 * Copies source to dest through a channel transfer, replacing any existing dest. Returns false
	 * when either argument is null or opening or transferring fails, so the caller keeps the
	 * original path; a failed close still returns true.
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
