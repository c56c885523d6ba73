/*
 * Runs a login screen that checks a user name and password either against the server or, with no
 * network, against rows saved in a local LoginInfo table, then opens MainActivity. Online login
 * posts a JSON body through the shared Volley queue; on success it stores the credentials in
 * USER_CONFIG preferences and in local tables, then sends MSG_LOGIN_SUCCEED so myhandle starts a
 * SyncDataThread whose result comes back as another message. Background threads never touch views
 * directly: they set errMsg first and then send a message code, and myhandle shows the toast or
 * dialog on the main thread. Update checks run on worker threads from onResume and from the
 * options menu, and they share the filepath and appurl fields with the download path.
 */
package fensaro.laoshan.emergencytask.Login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import fensaro.laoshan.emergencytask.ActivityEx;
import fensaro.laoshan.emergencytask.AlarmReceiver;
import fensaro.laoshan.emergencytask.Data.DBHelper;
import fensaro.laoshan.emergencytask.Data.LoginBean;
import fensaro.laoshan.emergencytask.MainActivity;
import fensaro.laoshan.emergencytask.Net.Constant_URL;
import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Net.WCFServiceMananger;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.StatusReceiver;
import fensaro.laoshan.emergencytask.model.LoginMode;
import fensaro.laoshan.emergencytask.model.RequestManager;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.CommonUtils;
import fensaro.laoshan.emergencytask.util.DownLoadService;
import fensaro.laoshan.emergencytask.util.HomeKey;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each login, sync, download and update result arrives as one of the MSG_ codes below, and
 * myhandle decides what the screen does next.
 */
public class LoginActivity extends ActivityEx {

	private EditText etUserName, etUserPassword;
	private Button btnLogin;
	private Context mContext;

	/**
	 * 消息定义
	 */
	private final int MSG_LOGIN_SUCCEED = 0;// 登录成功
	private final int MSG_LOGIN_PWD_ERR = 1;// 用户名密码错误
	private final int MSG_LOGIN_NAME_INVALID = 2;// 用户名无效
	private final int MSG_LOGIN_NAME_STOP = 3;// 用户名被禁用
	private final int MSG_LOGIN_CHANGE_PWD = 4;// 第一次登录，需要修改密码
	private static final int[] mLoginError = { R.string.login_success, R.string.login_user_password_error, R.string.login_user_name_invalid, R.string.login_user_name_suspended, R.string.login_first_change_password };
	/**
	 * Also sent by onResume and versionUpdate for network and update failures, so its toast shows
	 * whatever errMsg was set last.
	 */
	private final int MSG_LOGIN_FAIL = 5;// 登录失败

	private final int MSG_CLIENT_NEED_UPDATE = 6;// 需要更新客户端
	private final int MSG_CLIENT_NOTNEED_UPDATE = 7;// 不需要更新新客户端
	private final int MSG_FILE_DOWN_SUCCEED = 8;// 文件下载成功
	private final int MSG_FILE_DOWN_FAIL = 9;// 文件下载失败
	private final int MSG_UPDATE_CHECK_FAIL = 10;// 更新检查失败
	private final int MSG_DATA_SYNC_FAIL = 11;// 数据同步失败
	private final int MSG_DATA_SYNC_SUCCEED = 12;// 数据同步成功
	private final int MSG_OFFLINE_MODE = 13;// 离线模式
	/**
	 * Set by the download thread before MSG_FILE_DOWN_SUCCEED is sent, so the handler can open the
	 * saved package file.
	 */
	private String filepath;
	/**
	 * Filled only by checkUpdate when the server reports an update; DownloadUpdateFile reads it
	 * after the user accepts the dialog.
	 */
	private String appurl;
	private static LoginMode mloginMode;

	/**
	 * 消息处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler myhandle = new Handler() {
		// The Handler is created with the activity, so this runs on the main thread; every message
		// first closes the progress dialog, and MSG_LOGIN_SUCCEED then opens a new one for the
		// sync.
		public void handleMessage(Message msg) {
			closeProgressDialog();
			switch (msg.what) {
				case MSG_CLIENT_NEED_UPDATE:
					closeProgressDialog();
					AlertDialog.Builder abuilder = new AlertDialog.Builder(LoginActivity.this);
					abuilder.setTitle(R.string.menu_checkupdate);
					abuilder.setMessage(R.string.needupdate);

					abuilder.setPositiveButton(R.string.updatenow, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Downloads from appurl, which checkUpdate set just before it sent
							// this message.
							DownloadUpdateFile();
						}
					});

					// A null listener means the dialog simply closes and nothing is downloaded.
					abuilder.setNegativeButton(R.string.updatenexttime, null);
					AlertDialog need_update_dialog = abuilder.create();
					need_update_dialog.show();
					break;
				case MSG_CLIENT_NOTNEED_UPDATE:
					closeProgressDialog();

					AlertDialog.Builder bbuilder = new AlertDialog.Builder(LoginActivity.this);
					bbuilder.setTitle(R.string.menu_checkupdate);
					bbuilder.setMessage(R.string.notneedupdate);
					bbuilder.setPositiveButton(R.string.OK, null);
					AlertDialog update_ok_dialog = bbuilder.create();
					update_ok_dialog.show();
					break;

				case MSG_FILE_DOWN_SUCCEED:
					closeProgressDialog();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The package archive MIME type makes the system offer to install the file
					// that was downloaded to filepath.
					intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
					startActivity(intent);
					break;
				// These three codes only report errMsg and leave the user on the login screen.
				case MSG_LOGIN_FAIL:
				case MSG_UPDATE_CHECK_FAIL:
				case MSG_FILE_DOWN_FAIL:
					closeProgressDialog();

					showToast(errMsg);
					break;
				case MSG_LOGIN_SUCCEED://登录成功，开始同步数据
					showProgressDialog(R.string.syncdata);
					// Runs on the main thread before the sync thread starts.
					BasicDataVersion.GetVersions(LoginActivity.this);//获取版本信息
					// SyncEnd is called from the sync thread, so it only sends a message and
					// leaves the UI work to this handler.
					ISyncData sdsyncListener = new ISyncData() {

						@Override
						public void SyncEnd(boolean isSuccess) {
							if (isSuccess) {
								myhandle.sendEmptyMessage(MSG_DATA_SYNC_SUCCEED);
							} else {
								// errMsg must be set before the message is sent, because the
								// handler reads it when it shows the toast.
								errMsg = getString(R.string.exp_data_sync);
								myhandle.sendEmptyMessage(MSG_DATA_SYNC_FAIL);
							}
						}
					};
					SyncDataThread sdthread = new SyncDataThread(LoginActivity.this, sdsyncListener);
					sdthread.start();
					break;
				// An offline login skips the data sync but still schedules both alarms and opens
				// the main screen.
				case MSG_OFFLINE_MODE:
					closeProgressDialog();
					showToast(errMsg);
					StatusReceiver.createAlarm(LoginActivity.this);
					AlarmReceiver.createAlarm(LoginActivity.this);
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					break;
				// A sync failure still goes on to the main screen; the only difference is the
				// extra toast.
				case MSG_DATA_SYNC_SUCCEED:
				case MSG_DATA_SYNC_FAIL:
					closeProgressDialog();
					if (msg.what == MSG_DATA_SYNC_FAIL) {// 提示失败
						showToast(errMsg);
					}
					// The alarms that onResume cancels while this screen is showing are scheduled
					// again once the user gets past login.
					StatusReceiver.createAlarm(LoginActivity.this);
					AlarmReceiver.createAlarm(LoginActivity.this);
					Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(mIntent);
					break;
				// These codes only show errMsg and do not move to another screen.
				case MSG_LOGIN_PWD_ERR:
				case MSG_LOGIN_NAME_INVALID:
				case MSG_LOGIN_NAME_STOP:
				case MSG_LOGIN_CHANGE_PWD:
					showToast(errMsg);
					break;
			}
		}
	};
	private String TAG_Update = "Tag_Update";

	/*
	 * 服务器地址为空时使用默认地址
	 */
	private void initTest() {
		// Fills an empty stored server address and upload address with the defaults in
		// Constant_URL and writes them back even when they were already set, so that Login can
		// append a path to GetServer.
		String server = CommonFunc.GetServer(this);
		String url = TextUtils.isEmpty(server) ? Constant_URL.Base_Url : server;
		CommonFunc.SetServer(url, this);

		String uServer = CommonFunc.GetUploadServer(this);
		String uUrl = TextUtils.isEmpty(uServer) ? Constant_URL.Base_Upload_Url : uServer;
		CommonFunc.SetUploadServer(uUrl, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mContext = this;
		// Must run before any login, because Login builds its URL from the stored server address.
		initTest();
		Display display = getWindowManager().getDefaultDisplay();
		// Saves the default display size in the shared Property fields.
		Property.screenheight = display.getHeight();
		Property.screenwidth = display.getWidth();

		etUserName = (EditText) findViewById(R.id.et_user_name);
		etUserPassword = (EditText) findViewById(R.id.et_user_psd);

		btnLogin = (Button) findViewById(R.id.btnLogin);

		etUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// NEXT only makes the password field focusable; returning false leaves the normal
				// IME handling in place.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					etUserPassword.setFocusable(true);
				}
				return false;
			}
		});

		etUserPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The GO action on the password field starts the same check as the login button.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					checkLogin();
				}
				return false;
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLogin();
			}
		});
		// Pre-fills the fields from the keys that Login writes after a successful online login;
		// the empty defaults leave them blank.
		SharedPreferences settings = getSharedPreferences("USER_CONFIG", MODE_PRIVATE);
		String username = settings.getString("USERNAME", "");
		String password = settings.getString("PASSWORD", "");

		etUserName.setText(username);
		// Puts the cursor at the end of the restored text, which is position 0 when nothing is
		// stored.
		etUserName.setSelection(username.length());
		etUserPassword.setText(password);
		etUserPassword.setSelection(password.length());

	//添加版权
		TextView logo_foot = (TextView) findViewById(R.id.logo_foot);

		//获取当前版本名称
		String version_cod = getVersionName();
		TextView ver = (TextView) findViewById(R.id.tv_version_name);

		// Tapping the version label opens the same settings screen as menu item 2.
		ver.setText("当前版本号:  "+ version_cod);

		ver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOption();
			}
		});

	}



	/**
	 * 检查用户登录状态
	 */
	private void checkLogin() {
		// 用户名检查
		final String userName = etUserName.getText().toString();
		// Rejects input that contains only whitespace, for example "   ", which trims to length 0
		// and shows the empty-name toast.
		if (userName == null || userName.trim().length() == 0) {
			showToast(R.string.exp_usernameempty);
		} else {

			// 密码检查
			final String userPassword = etUserPassword.getText().toString();
			if (userPassword == null || userPassword.trim().length() == 0) {
				showToast(R.string.exp_passwrodempty);
			} else {
				// Opened before the branch; each path below ends in a handler message, and the
				// handler closes the dialog.
				showProgressDialog(R.string.logining);

				// Login only queues a Volley request, so its result comes back later through the
				// listeners and not from this thread.
				if (NetConnectCheck.isConnect(mContext)) {
					Thread t = new Thread() {
						public void run() {
							Login();
						}
					};
					t.start();
				} else {
					// 加入离线处理
					if (!checkLoginUser(mContext, userName, userPassword)) {// 错误
						errMsg = getString(R.string.exp_login_pwd_err);
						myhandle.sendEmptyMessage(MSG_LOGIN_FAIL);
					} else {// 登录成功
						errMsg = getString(R.string.exp_notconnect);
						myhandle.sendEmptyMessage(MSG_OFFLINE_MODE);
					}
				}
				return;
			}
		}
	}

	@Override
	public void onResume() {
		// 禁用HOME键
		HomeKey.enableLauncher(this, false);

		//更新状态
		StatusReceiver.cancleAlarm(this);
		// Both alarms stay cancelled while the login screen is in front; the handler schedules
		// them again after login.
		AlarmReceiver.cancleAlarm(this);

		// The automatic update check runs again on every resume, on a worker thread, because
		// OpenConnect blocks.
		if (NetConnectCheck.isConnect(mContext)) {

			Thread t = new Thread() {
				public void run() {
					// 获取当前版本号
					String version_cod = getVersionCode();
					versionUpdate(version_cod);
				}
			};
			t.start();
		} else {
			LogUtil.i("更新时没有连接网络");
			errMsg = getString(R.string.exp_notconnect);
			// With no network, the user gets the not-connected toast through the login-failure
			// path.
			myhandle.sendEmptyMessage(MSG_LOGIN_FAIL);
		}
		super.onResume();
	}

	/**
	 * 版本更新
	 */
	private  void versionUpdate(String version_cod)
	{
		WCFServiceMananger mw = new WCFServiceMananger(this);
		// This unencoded address is only logged; the request below is rebuilt with the encoded
		// name.
		String url="http://updates.example/appadmin/admin/version/getApk/checkVersion.jhtml?appName=清明上河园巡更App&appVersion="+version_cod;
		LogUtil.i("编码前请求地址:" + url);
		String appname="清明上河园巡更App";
		try {
			// Encodes the non-ASCII app name as UTF-8 percent escapes so that it can go in the
			// query string.
			appname = URLEncoder.encode(appname, "UTF-8");
			LogUtil.i("编码后App名称:"+appname);
		} catch (UnsupportedEncodingException e) {
			Toast.makeText(this, "请求url中文解析失败", Toast.LENGTH_LONG).show();
			LogUtil.i("请求url中文解析失败:"+url);
			e.printStackTrace();
		}
		// If encoding failed, appname still holds the raw name, and that raw name is put in the
		// request.
		url = "http://updates.example/appadmin/admin/version/getApk/checkVersion.jhtml?appName="+appname+"&appVersion="+version_cod;
		LogUtil.i("编码后请求地址:" + url);
		// Synchronous call on the caller's worker thread; the result is the raw response text.
		String results = mw.OpenConnect(url);
		LogUtil.i("自动更新返回json:" + results);

		// A null or empty reply counts as a failed check and is reported through MSG_LOGIN_FAIL.
		if (results != null&&!results.equals("")) {

			try {
				JSONObject jb = new JSONObject(results);
				String versionUpdateResult = jb.optString("versionUpdate");
				// Only the exact string "true" counts; a missing key gives "" from optString and
				// is treated as no update.
				if (versionUpdateResult.equals("true")) {
					final String updateUrl = jb.optString("url");
					final String appVersion = jb.optString("appVersion");
					LogUtil.i("更新包下载地址:" + updateUrl);
					LogUtil.i("更新包版本号:" + appVersion);
                    Intent intent1 = new Intent();
                    intent1.putExtra("AppUpdateurl", updateUrl);

					// The dialog must be built on the UI thread, because this method runs on a
					// worker thread.
					runOnUiThread(new Runnable() {

						public void run() {
							LogUtil.i("开始执行弹窗:"+appVersion);
                                        showUpdateDialog(updateUrl, appVersion);

						}
					});
				} else {
					LogUtil.i("服务器返回值,说明,不需要更新");
				}

			} catch (Exception e) {
				// A reply that fails to parse is only logged, so the user sees nothing.
				LogUtil.i("捕获异常:" + e.toString());
				e.printStackTrace();

			}
		} else {
			LogUtil.i("更新请求无返回");
			errMsg = "更新失败!";
			myhandle.sendEmptyMessage(MSG_LOGIN_FAIL);
		}
	}





	/**
	 * Accepting starts a background DownLoadService download of updateUrl; this is separate from
	 * the menu path, which downloads through DownloadUpdateFile.
	 */
	private void showUpdateDialog(final String updateUrl, String appVersion) {
        LogUtil.i("开始执行弹窗:");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("检查到版本更新");
        builder.setMessage("是否更新?");
        builder.setPositiveButton("安装", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownLoadService mDownLoadService;
                mDownLoadService = new DownLoadService();
                mDownLoadService.startDownload(LoginActivity.this, updateUrl);
                showToast("正在后台下载，下载完毕将会提示您安装！");

            }
        });
        builder.setNegativeButton("不安装", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        LogUtil.i("结束执行弹窗:");
	}



	/**
	 * 获取版本号
	 */
	public String getVersionCode() {
		// Returns the installed versionCode as decimal text, for example 12 becomes "12", which
		// versionUpdate adds to the query.
		int versionCode;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			LogUtil.i("当前版本号:" + versionCode);
			return "" + versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "获取版本号失败";

	}

	/**
	 *获取当前版名称名称
	 * **/
	private String getVersionName()
	{
		PackageManager pm = getPackageManager();
		// Stays "" if the package lookup fails, so the label and the About dialog then show an
		// empty version.
		String versionname = "";


		try {
			versionname = pm.getPackageInfo(getPackageName(), 0).versionName;

			LogUtil.i("当前版名称:" + versionname);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;

	}

	/**
	 * Back and HOME key events return false before they reach super.onKeyDown, so the default key
	 * handling there is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 禁用返回键和HOME键
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		}
		return super.onKeyDown(keyCode,event);
	}


	//下载文件
	private void DownloadUpdateFile() {

		// Runs after the need-update dialog, with appurl already set by checkUpdate.
		showProgressDialog(R.string.downloadingapk);
		new Thread() {
			public void run() {
				// Assigned before the success message is sent, so the handler sees the path.
				filepath = CommonUtils.getUpdateFile(LoginActivity.this, appurl);

				boolean ok = CommonUtils.getFileFromServer(appurl, filepath);
				if (ok) {
					myhandle.sendEmptyMessage(MSG_FILE_DOWN_SUCCEED);
				} else {
					errMsg = getString(R.string.exp_update);
					myhandle.sendEmptyMessage(MSG_FILE_DOWN_FAIL);
				}
			}
		}.start();

	}

	/**
	 * 登录
	 */
	private void Login() {
		// Both values are trimmed here, and these trimmed values are what get saved to preferences
		// and LoginInfo.
		final String userName = etUserName.getText().toString().trim();
		final String userPassword = etUserPassword.getText().toString().trim();
		// The base comes from the stored server address that initTest filled when it was empty.
		final String url = CommonFunc.GetServer(this) + Constant_URL.LOGIN;
		LogUtil.d("登录url =" + url);

		// The server expects the keys UserName and Password in the POST body.
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("UserName", userName);
			jobject.put("Password", userPassword);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 密码不写入日志
		LogUtil.d("登录参数params =" + jobject.optString("UserName"));
		// 创建请求的JsonObjectRequest
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jobject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				closeProgressDialog();

				// Gson maps the whole reply to LoginBean, and a RspCode of "1" means the login
				// succeeded.
				final LoginBean loginBean = new Gson().fromJson(json.toString(), LoginBean.class);
				if (loginBean.getRspCode().equals("1")) {// 登录成功
					// commit writes synchronously, so the saved credentials are in place before
					// the sync begins.
					SharedPreferences.Editor settings = getSharedPreferences("USER_CONFIG", MODE_PRIVATE).edit();
					settings.putString("USERNAME", userName);
					settings.putString("PASSWORD", userPassword);

					// The Property fields are set first, because the preference and table writes
					// below read them.
					Property.UserName = loginBean.getData().getLoginName();
					Property.UserId = loginBean.getData().getUserId();
					settings.putString("USERID", Property.UserId);// 当前的UserId

					settings.putString("NAME", Property.UserName);// 当前的用户名
					settings.commit();
					// 加个离线表，记录登录成功过的用户
					checkOfflineDbUserId(mContext, Property.UserId);
					// AllowStartTime and WatchTrackInterval are taken from their current Property
					// values, not from this reply.
					saveLoginSuccessUserInfo(mContext, Property.UserId, userName, userPassword, Property.UserName, Property.AllowStartTime, Property.WatchTrackInterval);

					// Hands control to the handler, which starts the data sync.
					myhandle.sendEmptyMessage(MSG_LOGIN_SUCCEED);

				} else {
					// The same login-failure text is used for a rejected reply and, below, for a
					// network error.
					errMsg = getString(R.string.exp_login);
					myhandle.sendEmptyMessage(MSG_LOGIN_FAIL);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				closeProgressDialog();
				errMsg = getString(R.string.exp_login);
				myhandle.sendEmptyMessage(MSG_LOGIN_FAIL);
			}
		});
		// 加入请求队列
		RequestManager.getRequestQueue().add(jsonRequest);
	}

	/*
	 * 检查UserId，不存在则写入离线表
	 * 
	 * @param mContext
	 * 
	 * @param userId
	 */
	private void checkOfflineDbUserId(Context mContext, String userId) {
		// Looks up the id with a read, then inserts it only when no row exists, so logging in
		// twice with the same id leaves one OffLineData row; errors are printed and the helper is
		// closed in finally.
		DBHelper mHelper = null;

		Cursor cursor = null;
		try {
			mHelper = new DBHelper(mContext);
			String[] conditionValue = new String[] { userId };
			cursor = mHelper.getReadableDatabase().rawQuery("select * from OffLineData where Id =?", conditionValue);
			if (cursor.getCount() == 0) {
				mHelper.getWritableDatabase().execSQL("insert into OffLineData(Id) values (?);", new Object[] { userId });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mHelper.closeCursor(cursor);
			mHelper.close();
		}
	}

	/**
	 * 检查离线登录用户密码
	 * 
	 * @param mContext
	 * @param userName
	 * @param userPassword
	 * @return 是否找到匹配的用户
	 */
	private boolean checkLoginUser(Context mContext, String userName, String userPassword) {
		// Returns true only when at least one row matches both name and password; if several
		// match, the loop leaves Property with the values from the last row, and any exception
		// gives false.
		DBHelper mHelper = null;

		Cursor cursor = null;
		try {
			mHelper = new DBHelper(mContext);
			String[] conditionValue = new String[] { userName, userPassword };
			cursor = mHelper.getReadableDatabase().rawQuery("select * from LoginInfo where userName =? and password =?", conditionValue);
			if (cursor.getCount() == 0) {
				return false;
			} else {
				while (cursor.moveToNext()) {
					Property.UserId = cursor.getString(cursor.getColumnIndex("userId"));
					Property.UserName = cursor.getString(cursor.getColumnIndex("displayName"));
					Property.WatchTrackInterval = cursor.getInt(cursor.getColumnIndex("watchTrackInterval"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mHelper.closeCursor(cursor);
			mHelper.close();
		}
		return true;
	}

	/**
	 * 保存登录成功的用户的信息
	 * 
	 * @param mContext
	 * @param userId
	 * @param userName
	 * @param password
	 * @param displayName
	 * @param allowStartTime
	 * @param watchTrackInterval
	 */
	private void saveLoginSuccessUserInfo(Context mContext, String userId, String userName, String password, String displayName, String allowStartTime, int watchTrackInterval) {
		// Inserts a row only when none exists for userId, so an existing row for that id is kept
		// as it is; watchTrackInterval is stored as decimal text, for example 30 as "30".
		DBHelper mHelper = null;

		Cursor cursor = null;
		try {
			mHelper = new DBHelper(mContext);
			String[] conditionValue = new String[] { userId };
			cursor = mHelper.getReadableDatabase().rawQuery("select * from LoginInfo where userId =?", conditionValue);
			if (cursor.getCount() == 0) {
				mHelper.getWritableDatabase().execSQL("insert into LoginInfo(userId,userName,password,displayName,allowStartTime,watchTrackInterval) values (?,?,?,?,?,?);",
						new Object[] { userId, userName, password, displayName, allowStartTime, String.valueOf(watchTrackInterval) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mHelper.closeCursor(cursor);
			mHelper.close();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The item ids 0, 1 and 2 must match the cases in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.menu_about);
		menu.add(0, 1, 1, R.string.menu_checkupdate);
		menu.add(0, 2, 2, R.string.menu_interphone);



		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				// 关于
				showAboutInfo();
				break;
			case 1:
				// checkUpdate blocks on the network, so it runs off the main thread and reports
				// back through myhandle.
				showProgressDialog(R.string.menu_checkupdate);
				Thread t = new Thread() {
					public void run() {
						checkUpdate();
					}
				};
				t.start();
				break;
			case 2:
				setOption();

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 对讲机设置操作
	 */
	private void setOption() {
		// 选择项目
		try {
			// Any failure to start SettingActivity is only printed.
			Intent mIntent = new Intent(getApplicationContext(), SettingActivity.class);
			startActivity(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示关于信息
	 */
	private void showAboutInfo() {
		String versionName = getVersionName();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon_launcher);
		builder.setTitle(R.string.menu_about);
		// Shows the app name, a line break, the version label and the version name, for example
		// "…\n…1.0".
		builder.setMessage(getString(R.string.app_name) + "\n" + getString(R.string.version) + versionName);
		builder.setPositiveButton(R.string.OK, null);
		builder.create().show();
	}

	private void checkUpdate() {// 更新

		PackageManager m = getPackageManager();
		// Stays 0 only on the failure path, which returns before any request is made.
		int versionCode = 0;
		try {
			PackageInfo p = m.getPackageInfo(getPackageName(), 0);
			versionCode = p.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			errMsg = getString(R.string.exp_checkupdate);
			myhandle.sendEmptyMessage(MSG_UPDATE_CHECK_FAIL);
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("versionId", String.valueOf(versionCode));

		try {// 与versionUpdate同一版本服务
			// Calls the same version service as versionUpdate, with the encoded name and the
			// current versionCode; a null or unparsable reply throws and lands in the catch below.
			JSONObject jb = new JSONObject(new WCFServiceMananger(this).OpenConnect("http://updates.example/appadmin/admin/version/getApk/checkVersion.jhtml?appName="
					+ URLEncoder.encode("清明上河园巡更App", "UTF-8") + "&appVersion=" + versionCode));
			// An errMsg key in the reply is turned into an exception so it follows the same
			// failure path.
			if (jb.has("errMsg")) throw new JSONException(jb.optString("errMsg"));// OpenConnect的错误
			if (jb.optString("versionUpdate").equals("true")) {
				// Saved for DownloadUpdateFile, which runs if the user accepts the need-update
				// dialog.
				appurl = jb.optString("url");
				myhandle.sendEmptyMessage(MSG_CLIENT_NEED_UPDATE);
				return;
			}
		} catch (Exception e) {// 无返回
			// Every exception, including a failed request or bad JSON, shows the same check-failed
			// toast.
			errMsg = getString(R.string.exp_checkupdate);
			myhandle.sendEmptyMessage(MSG_UPDATE_CHECK_FAIL);
			return;
		}
		// Reached when the reply parsed and versionUpdate was anything other than "true".
		myhandle.sendEmptyMessage(MSG_CLIENT_NOTNEED_UPDATE);
	}
}
