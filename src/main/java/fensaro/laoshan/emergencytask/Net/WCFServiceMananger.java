/*
 * Fetches a URL over HttpURLConnection on the calling thread. It returns the response body as one
 * string, a JSON error object from CreatErrorMsg, or an empty string. OpenConnect checks the local
 * IP first, then connects with 30-second timeouts, reads the body only on HTTP 200, and maps each
 * exception type to an error code. The stored Context is used only to look up the localized error
 * messages.
 */
package fensaro.laoshan.emergencytask.Net;

import android.content.Context;

import fensaro.laoshan.emergencytask.R;
import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class WCFServiceMananger {

	private static final String TAG = "WCFServiceMananger";
	private Context context = null;

	public WCFServiceMananger(Context context) {
		this.context = context;
	}

	/**
	 * 打开连接，并传递参数获取response
	 * 
	 * @param address
	 *            请求地址
	 * @return String
	 */
	public String OpenConnect(String address) {// 带筛选参数的访问
		String result="";
		if(CommonFunc.getLocalIpAddress().endsWith("0.0.0.0")){
			return CreatErrorMsg(context, Constant_URL.EXP_NET_NO_CONNECT);
		}
		// The specific IOException subclasses are caught before IOException itself, as Java
		// requires; only other I/O failures fall through to an empty string.
		try {
			URL url = new URL(address);
			LogUtil.i("URL -->"+url.toString());
			HttpURLConnection urlConnStatus;
			urlConnStatus = (HttpURLConnection) url.openConnection();
			urlConnStatus.setDoInput(true);
			urlConnStatus.setUseCaches(true);    
			urlConnStatus.setDefaultUseCaches(true);
			urlConnStatus.setConnectTimeout(CONNECT_TIMEOUT);
			urlConnStatus.setReadTimeout(READ_TIMEOUT);
			urlConnStatus.connect();

			int resCode = urlConnStatus.getResponseCode();

			if (HttpURLConnection.HTTP_OK == resCode) {  // 连接成功
				LogUtil.i("WCFServiceMananger请求失败,resCode-->"+resCode);
				InputStream input = urlConnStatus.getInputStream();
				BufferedReader buffer = new BufferedReader(new InputStreamReader(input));
				String inputLine = null;
				// Lines are joined without separators, so a body split as {"a": and 1} becomes
				// {"a":1}.
				while ((inputLine = buffer.readLine()) != null) {
					result += inputLine;
				}
				// An empty 200 body returns "" before disconnecting, the same value an IOException
				// gives, so callers cannot tell the two apart.
				if(result.equals("")){
					LogUtil.i("WCFServiceMananger result-->"+result);//下载失败
					return result;
				}else{
					LogUtil.i("WCFServiceMananger result-->"+result);//下载成功
				}
				urlConnStatus.disconnect();
			} else {
				LogUtil.i("WCFServiceMananger resCode-->"+resCode);
				// Any status other than 200, such as 404 or 500, becomes the service-error JSON
				// with code 1004.
				return CreatErrorMsg(context, Constant_URL.EXP_NET_SERVICE_ER);
			}
		} catch (ConnectException e) {
			e.printStackTrace();
			result = CreatErrorMsg(context, Constant_URL.EXP_NET_CONNECT_ERROR);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result = CreatErrorMsg(context, Constant_URL.EXP_NET_CONNECT_TIMEOUT);
		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			result = CreatErrorMsg(context, Constant_URL.EXP_NET_READ_TIME_OUT);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = CreatErrorMsg(context, Constant_URL.EXP_NET_CONNECT_ERROR);
		} catch (ProtocolException e) {
			e.printStackTrace();
			result = CreatErrorMsg(context, Constant_URL.EXP_NET_CONNECT_ERROR);
		} catch (IOException e) {
			e.printStackTrace();
			result = "";
		}
		LogUtil.i("请求失败: " + result);
		return result;
	}

	private final int CONNECT_TIMEOUT = 30 * 1000;// 30秒
	private final int READ_TIMEOUT = 30 * 1000;

	/**
	 * Builds {"code":status,"errMsg":message}; for example, 1002 gives the connect-timeout string.
	 * A status with no case, such as 1005, leaves message null, and putting null removes the key,
	 * so the result holds only "code".
	 */
	public static String CreatErrorMsg(Context context, int status) {
		String message = null;
		switch (status) {
		case Constant_URL.EXP_NET_NO_CONNECT:// 没网络
			message = context.getString(R.string.exp_notconnect);
			break;
		case Constant_URL.EXP_NET_CONNECT_TIMEOUT:// 链接超时
			message = context.getString(R.string.exp_connecttimeout);
			break;
		case Constant_URL.EXP_NET_READ_TIME_OUT:// 读取超时
			message = context.getString(R.string.exp_readtimeout);
			break;
		case Constant_URL.EXP_NET_SERVICE_ER:
			message = context.getString(R.string.exp_interface);
			break;
		case Constant_URL.EXP_NET_CONNECT_ERROR:
			message = context.getString(R.string.exp_connect);
			break;
		}
		JSONObject objectResult = new JSONObject();
		try {
			objectResult.put("code", status);
			objectResult.put("errMsg", message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objectResult.toString();
	}

}
