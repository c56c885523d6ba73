/*
 * Lets the user push locally stored offline records and pending attachment files to the server,
 * and shows which of the two still wait. On every resume, updateContextView and checkFileClear
 * recompute both notices and the one state icon they share, and a background thread counts pending
 * emergency tasks. The upload buttons check connectivity first, and the offline-data upload
 * reports back by posting codes to myhandle, which updates the views. A receiver for the
 * "newEmergencyTask" broadcast lives from onCreate to onDestroy and shows the notify icon.
 */
package fensaro.laoshan.emergencytask.PatrolDataManage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Attach.FileUploadTask;
import fensaro.laoshan.emergencytask.Attach.IFileUpload;
import fensaro.laoshan.emergencytask.Data.DisposalReport;
import fensaro.laoshan.emergencytask.Data.EmergencyReport;
import fensaro.laoshan.emergencytask.Data.ReportEvent;
import fensaro.laoshan.emergencytask.Data.UploadFileDao;
import fensaro.laoshan.emergencytask.Data.WatchTrack;
import fensaro.laoshan.emergencytask.Data.WatchTrackPoint;
import fensaro.laoshan.emergencytask.EmergencyTask.EmergencyTaskTabActivity;
import fensaro.laoshan.emergencytask.EmergencyTask.UnExecutedTask;
import fensaro.laoshan.emergencytask.Login.ISyncData;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Patrol.PatrolTaskFinished;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡查数据管理界面，在该界面上手动上传本地保存的离线数据及附件
 */
public class PatrolDataManageActivity extends ActivityEx {
	private Context mContext;
	private TextView tv_data_notify;
	private TextView tv_file_notify;
	private ImageView iv_state_icon;
	private Button btnUpload_info;
	private Button btnUpload_file;
	private EmergencyReceiver emergencyReceiver;
	/**
	 * Written by the worker thread in getEmergencyMsg and read in myhandle; zero means the notify
	 * icon is hidden.
	 */
	private int mEmergencyTaskNum;
	
	/**
	 * Message codes for myhandle; every code except MSG_UPDATE_EMERGENCY_NOTIFY also closes the
	 * progress dialog.
	 */
	private final int MSG_DATA_SYNC_FAIL             = 1;
	private final int MSG_DATA_SYNC_SUCCEED    	      = 2;
	private final int MSG_NO_NETWORK                  = 3;
	private final int MSG_UPDATE_EMERGENCY_NOTIFY     = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patrol_data_manage);
		mContext = this;
		// Registered in onCreate, so broadcasts are received for the whole activity lifetime, even
		// while it is paused; onDestroy unregisters it.
		regEmergencyReceiver();
		
		TextView TvTitle = (TextView) findViewById(R.id.title);
		TvTitle.setText(R.string.patrol_data_manage);
		
		//待处置任务汇总显示按钮
		Button btnEmergency = (Button) findViewById(R.id.btnset);
		btnEmergency.setVisibility(View.VISIBLE);
		btnEmergency.setText(R.string.emergency_task);
		btnEmergency.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PatrolDataManageActivity.this, EmergencyTaskTabActivity.class);
				startActivity(intent);
				// The activity finishes after starting the task tab, so it does not stay on the
				// back stack.
				finish();
			}
		});
		
		Button BtnReturn = (Button) findViewById(R.id.btnReturn);
		BtnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnUpload_info = (Button) findViewById(R.id.btnUpload_info);
		btnUpload_info.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(NetConnectCheck.isConnect(mContext)) {	
					showProgressDialog(R.string.uploading_offline_data);
					// The sync callback does nothing; the outcome reaches the screen only through
					// DeleteEnd below.
					ISyncData ib_synLandData = new ISyncData()
					{
						@Override
						public void SyncEnd(boolean isSuccess) {}
					};
					IDeleteDb ib_delete = new IDeleteDb() {
						
						@Override
						public void DeleteEnd(boolean isOk) 
						{
					       // A true isOk posts the success code; on false errMsg is set, but the
					       // fail case in myhandle shows a fixed string instead.
					       if(isOk) 
					       {
					    	   myhandle.sendEmptyMessage(MSG_DATA_SYNC_SUCCEED);
					       } 
					       else 
					       {
					    	   errMsg = getString(R.string.exp_data_sync);
					    	   myhandle.sendEmptyMessage(MSG_DATA_SYNC_FAIL);
					       }
						}
					};
					
					// The upload runs after start(); its callbacks post message codes rather than
					// touching views directly.
					OfflineDataUpload offlineData = new OfflineDataUpload(PatrolDataManageActivity.this, ib_synLandData,ib_delete);
					offlineData.start();					
				}else {//网络不通
					errMsg = getString(R.string.no_network);
					myhandle.sendEmptyMessage(MSG_NO_NETWORK);
				}
			}
		});
		
		//快速汇报附件上传
		//业务描述：上传之前未上传成功的附件
		btnUpload_file = (Button) findViewById(R.id.btnUpload_file);
		btnUpload_file.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(NetConnectCheck.isConnect(mContext)) 
				{	
					// Each report id that has cached paths gets its own upload task and its own
					// result toast; an empty id list starts nothing and shows nothing.
					UploadFileDao dao = UploadFileDao.getInstance(getApplicationContext());
					//1、筛选出任务缓存数据中所有的unique_id
					List<String> UniqueIdList = dao.getAllmReportId();
					//2、进入循环
					for(String Unique_id : UniqueIdList)
					{
						//3、获取当前所有路径
						ArrayList<String> currentAttachPathList =(ArrayList<String>)dao.getAllFilePath(Unique_id);
						//4、执行附件上传
						UploadAttach(currentAttachPathList, Unique_id);
					}
				}else {//网络不通
					errMsg = getString(R.string.no_network);
					myhandle.sendEmptyMessage(MSG_NO_NETWORK);
				}
			}
		});
	}
	/**
	 * 上传所有附件
	 * @param currentAttachPathList 附件路径列表
	 * @param mReportId 任务的ReportId
	 */
	private void UploadAttach(ArrayList<String> currentAttachPathList , final String mReportId)
	{
		// An empty path list shows a toast and returns before any upload task is built.
		if(currentAttachPathList.size() ==0 )
		{
			showToast("没有数据上传!");
			return;
		}
		final UploadFileDao uploadFileDao = UploadFileDao.getInstance(getApplicationContext());
    	IFileUpload ib_upload = new IFileUpload() {
			@Override
			public void OnUploadEnd(int state, ArrayList<String> ListFailedFile) 
			{				
				LogUtil.i(" patrol task report upload file result is " + state);
				switch(state)
				{					
				// State 1: all files went up, so the cached paths are dropped and checkFileClear
				// turns the file notice green once no report id remains.
				case 1:	
					//清空该任务缓存的附件路径
					uploadFileDao.clearFilePath(mReportId);
					LogUtil.e("之前上传失败的附件,已上传完毕,ReportId=" + mReportId);
					showToast("上传成功");
					checkFileClear();
					break;
				// All paths are cleared first, then ShowContinue2Upload stores only the failed
				// ones again; for example, 3 paths with 1 failure leave just that one path under
				// the id.
				case 2://某些附件上传失败
					uploadFileDao.clearFilePath(mReportId);
					ShowContinue2Upload(ListFailedFile,mReportId);
					break;
				// Only a toast here; the cached paths are kept, so the next tap retries them. Any
				// other state is ignored.
				case 3:
					showToast(R.string.exp_attachnotexist);
					break;
				}
			}
		};
		// execute() returns at once; the result arrives later through ib_upload.OnUploadEnd.
		FileUploadTask task = new FileUploadTask(this,currentAttachPathList,mReportId,0,ib_upload,true);
		task.execute();
	}
	/**
	 * Re-stores each failed path under the report id, then shows a notice whose button only closes
	 * it. A null or empty list returns before anything is stored or shown.
	 */
	public void ShowContinue2Upload(ArrayList<String> list,String mReportId)
	{
		if(list == null || list.size() == 0)
		{
			return ;
		}
		UploadFileDao uploadFileDao = UploadFileDao.getInstance(getApplicationContext());
		for (String path : list) 
		{
			uploadFileDao.addFilePath(mReportId, path);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示")
				.setMessage("文件已保存在数据库，网络好的时候可以再次上传")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{

					}
				});
		builder.create().show();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Views are refreshed before the background count starts, so the handler can find
		// notify_icon.
		updateContextView();
		getEmergencyMsg();
	}

	@Override
	protected void onDestroy() {
		unRegEmergencyReceiver();
		super.onDestroy();	
	}

	/**
	 * 
	 * 获取最新的待处置任务，如果网络有效，进行网络访问；无效则不处理
	 */
	private void getEmergencyMsg(){
		// When offline, no check runs and the notify icon keeps its earlier visibility.
		if(NetConnectCheck.isConnect(this)) {
			Thread thread = new Thread(){
				@Override
				public void run() {	
					mEmergencyTaskNum = UnExecutedTask.checkEmergencyMsg(mContext);
					// Notify only when the fetched count exceeds the stored processed count, else
					// hide the icon. mEmergencyTaskNum is written on this thread and read later in
					// the handler.
					if(mEmergencyTaskNum > UnExecutedTask.getEmergencyProcessCount(mContext)) {
						myhandle.sendEmptyMessage(MSG_UPDATE_EMERGENCY_NOTIFY);
					} else {
						// Reset to zero so the handler hides the icon. For example, 5 fetched and
						// 5 processed gives 0 and the icon is gone; 6 fetched keeps 6 and the icon
						// shows.
						mEmergencyTaskNum = 0;
						myhandle.sendEmptyMessage(MSG_UPDATE_EMERGENCY_NOTIFY);
					}					
				}			
			};
			thread.start();
		} else {
			LogUtil.i("PatrolDataManageActivity network disconnect don't check emergency task tv_data_notify msg!");
		}
	}
	
	private void updateContextView() {
		// These lookups assign tv_file_notify and iv_state_icon, which checkFileClear and the
		// success handler use, so they must run first. onResume does this before any button can be
		// tapped.
		tv_data_notify = (TextView)findViewById(R.id.tv_data_notify);
		tv_file_notify = (TextView)findViewById(R.id.tv_file_notify);
		
		iv_state_icon = (ImageView)findViewById(R.id.iv_state_icon);
		btnUpload_info = (Button)findViewById(R.id.btnUpload_info);
		
		// checkFileClear runs after this branch and sets iv_state_icon again: the finished icon
		// only when no offline data is left either.
		if(OfflineDataCheck(this)) {
			tv_data_notify.setVisibility(View.VISIBLE);
			tv_data_notify.setTextColor(getResources().getColor(R.color.custom_yello));
			tv_data_notify.setText(R.string.please_upload_offlinedata);
			btnUpload_info.setVisibility(View.VISIBLE);
			iv_state_icon.setImageResource(R.drawable.icon_not_finish);
		} else {	
			tv_data_notify.setVisibility(View.VISIBLE);
			tv_data_notify.setTextColor(getResources().getColor(R.color.custom_green));
			tv_data_notify.setText(R.string.all_data_upload_finish);
			btnUpload_info.setVisibility(View.GONE);
			iv_state_icon.setImageResource(R.drawable.icon_finish);
		}
		//增加附件判断的提示
		this.checkFileClear();
	}
	/**
	 * 检查是否附件已经上传完毕
	 */
	private void checkFileClear()
	{
		// Any stored report id means some attachments are still waiting.
		UploadFileDao dao = UploadFileDao.getInstance(getApplicationContext());
		List<String> existIdList = dao.getAllmReportId();
		if(existIdList == null || existIdList.size() <=0)
			this.clearFileSuccess();
		else
			this.clearFileNot();
	}
	/**
	 * 清理未完毕
	 */
	private void clearFileNot()
	{
		tv_file_notify.setVisibility(View.VISIBLE);
		tv_file_notify.setTextColor(getResources().getColor(R.color.custom_yello));
		tv_file_notify.setText(R.string.please_upload_offlinedata_1);
		btnUpload_file.setVisibility(View.VISIBLE);
		// Sets the not-finished icon, overriding whatever updateContextView chose for the offline
		// data.
		iv_state_icon.setImageResource(R.drawable.icon_not_finish);
	}
	/**
	 * 清理完毕
	 */
	private void clearFileSuccess()
	{
		tv_file_notify.setVisibility(View.VISIBLE);
		tv_file_notify.setTextColor(getResources().getColor(R.color.custom_green));
		tv_file_notify.setText(R.string.all_data_upload_finish_1);
		btnUpload_file.setVisibility(View.GONE);
		// The finished icon is set only when no offline data remains either; otherwise the icon is
		// left as it was.
		if(!OfflineDataCheck(this))
			iv_state_icon.setImageResource(R.drawable.icon_finish);
	}
	/**
	 * 	检查是否存在未上传的离线数据
	 */
	private boolean OfflineDataCheck(Context context){
		// Returns false only when all six counts are zero; any non-zero count means offline data
		// is waiting.
		if(ReportEvent.GetReportEventCount(context) == 0 && DisposalReport.GetReportEventCount(context) == 0
				&& EmergencyReport.GetReportEventCount(context) == 0 && WatchTrack.GetReportEventCount(context) == 0
				&& PatrolTaskFinished.GetReportEventCount(context) == 0
				&& WatchTrackPoint.GetAddWatchTrackCount(context) == 0) {
			LogUtil.i(" patrol data manage check offline data return false");
			return false;
		}
		return true;	
	}
	
	private void regEmergencyReceiver(){
		emergencyReceiver = new EmergencyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// The action string must match the one used by whoever sends the broadcast.
		intentFilter.addAction("newEmergencyTask");
		registerReceiver(emergencyReceiver, intentFilter);
	}
	
	private void unRegEmergencyReceiver(){
		// Skips unregistering when no receiver was created.
		if(emergencyReceiver != null)
		unregisterReceiver(emergencyReceiver);
	}
	
	//新的待处置任务中
	private void showNotify(){		
		// Only makes the icon visible; it is hidden again only through MSG_UPDATE_EMERGENCY_NOTIFY
		// with a count of zero.
		ImageView iv_notify = (ImageView)findViewById(R.id.notify_icon);
		iv_notify.setVisibility(View.VISIBLE);
	}

	/**
	 * 用于处理显示消息
	 */
	private Handler myhandle = new Handler() {
		public void handleMessage(Message msg) {
			// Every message but the emergency notice dismisses the progress dialog before its own
			// case runs, so success, failure and no-network all end the upload spinner.
			if (msg.what != MSG_UPDATE_EMERGENCY_NOTIFY)
				closeProgressDialog();//进度条消除
			switch (msg.what) {
			case MSG_UPDATE_EMERGENCY_NOTIFY:
				ImageView iv_notify = (ImageView)findViewById(R.id.notify_icon);
				if(mEmergencyTaskNum > 0) {
					iv_notify.setVisibility(View.VISIBLE);
				} else {
					iv_notify.setVisibility(View.GONE);
				}
				break;
			case MSG_DATA_SYNC_FAIL:
				// Shows a fixed failure string; the errMsg set by the caller is not shown here.
				showToast(R.string.upload_data_faild);
				break;
			case MSG_DATA_SYNC_SUCCEED:
				// Success updates the data notice; checkFileClear then sets the state icon, as on opening.
				tv_data_notify.setVisibility(View.VISIBLE);
				tv_data_notify.setTextColor(getResources().getColor(R.color.custom_green));
				tv_data_notify.setText(R.string.all_data_upload_finish);
				btnUpload_info.setVisibility(View.GONE);
				checkFileClear();
				break;
			case MSG_NO_NETWORK:
				// Shows the errMsg that the caller set just before posting this code.
				showErrMsg(errMsg);
				break;
			}
		}
	};
	
	/**
	 * Ignores the intent's contents; any matching broadcast just shows the notify icon.
	 */
	private class EmergencyReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			showNotify();
		}
		
	}
}
