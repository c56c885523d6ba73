/*
 * Settings screen for the two server addresses and three iBeacon limits. onCreate fills the fields
 * from the stored addresses and from the current Constants values. The save button writes the
 * addresses back through CommonFunc and the limits into those static fields. After a successful
 * save a prompt dialog appears, and its OK button closes the screen.
 */
package fensaro.laoshan.emergencytask.Login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.Constants;

public class SettingActivity extends ActivityEx 
{
	private EditText edtServer;
	private EditText edtUploadServer;
	private EditText et_ibeacon_scan_time, et_ibeacon_time_same, et_ibeacon_distence;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.configuration);
		
		this.edtServer = (EditText)this.findViewById(R.id.txServer);
		this.edtUploadServer = (EditText)this.findViewById(R.id.txUploadServer);
		et_ibeacon_scan_time = (EditText)this.findViewById(R.id.et_ibeacon_scan_time);	
		et_ibeacon_time_same = (EditText) this.findViewById(R.id.et_ibeacon_time_same);	
		et_ibeacon_distence  = (EditText)this.findViewById(R.id.et_ibeacon_distence);	
		
		// String concatenation turns the numbers into text, so the fields show the values
		// currently held in memory.
		et_ibeacon_scan_time.setText(""+Constants.IBEACON_SCAN_TIME);
		et_ibeacon_time_same.setText(""+Constants.IBEACON_TIME_SAME_LIM);
		et_ibeacon_distence.setText(""+Constants.IBEACON_DISTENCE_LIM);
		
		
		String server = CommonFunc.GetServer(this);
		// An empty stored address shows the built-in default, so saving without editing stores
		// that default.
		server = TextUtils.isEmpty(server) ? Constant_URL.Base_Url : server;
		this.edtServer.setText(server);
		
		String uploadServer = CommonFunc.GetUploadServer(this);
		uploadServer = TextUtils.isEmpty(uploadServer) ? Constant_URL.Base_Upload_Url : uploadServer;
		this.edtUploadServer.setText(uploadServer);
		
		Button btnSaveConfig = (Button)this.findViewById(R.id.btnSaveConfig);
		btnSaveConfig.setOnClickListener(this.saveConfig());
	}
	
	private View.OnClickListener saveConfig(){
		return new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Saved after trimming with no format check; an empty entry is stored as empty and
				// shows as the default the next time the screen opens.
				CommonFunc.SetServer(edtServer.getText().toString().trim(), SettingActivity.this);
				CommonFunc.SetUploadServer(edtUploadServer.getText().toString().trim(), SettingActivity.this);
				
				String ibeacon_scan_time = et_ibeacon_scan_time.getText().toString().trim();
				String ibeacon_time_same = et_ibeacon_time_same.getText().toString().trim();
				String ibeacon_distence  = et_ibeacon_distence.getText().toString().trim();
				
				// Empty or non-numeric text keeps the current iBeacon values and the screen open. The
				// server addresses above are already saved by then.
				long lscantime, ltimesame;
				double ddistence;
				try {
					lscantime = Long.parseLong(ibeacon_scan_time);
					ltimesame = Long.parseLong(ibeacon_time_same);
					ddistence = Double.parseDouble(ibeacon_distence);
				} catch (NumberFormatException e) {
					showToast("iBeacon参数必须是数字");
					return;
				}
				
				// Reached only when all three parse, so one bad field leaves all three limits
				// unchanged; e.g. scan 3000, same x, distance 2.5 changes none of them.
				Constants.IBEACON_SCAN_TIME =lscantime;
				Constants.IBEACON_TIME_SAME_LIM = ltimesame;
				Constants.IBEACON_DISTENCE_LIM = ddistence;
				
				AlertDialog.Builder dialog = new AlertDialog.Builder(SettingActivity.this);
				dialog.setIcon(R.drawable.information);
				dialog.setTitle(R.string.Prompt);
				dialog.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// This button is the only place the screen closes itself; the new values
						// were applied before the dialog appeared.
						SettingActivity.this.finish();
					}
				});
				dialog.setMessage(R.string.config_success);
				dialog.create().show();
			}
		}	;
		
	}   
}
