/*
 * Sends one web service call as a form-encoded POST to the configured server and returns the reply
 * body as one string. The constructor stores the method name and parameters. OpenConnect builds
 * the body, posts it to the server string joined with the given path, and reads the reply.
 */
package fensaro.laoshan.emergencytask.Net;

import android.content.Context;

import fensaro.laoshan.emergencytask.util.CommonFunc;
import fensaro.laoshan.emergencytask.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls a method of the web service on the configured server: an HTTP POST whose url-encoded form
 * body is method=name followed by the method's parameters.
 */
public class WebServiceMananger {

	private Context context;
	private String methodName;
	private HashMap<String, String> params;

	public WebServiceMananger(Context context, String methodName, HashMap<String, String> params) {
		this.context = context;
		this.methodName = methodName;
		this.params = params;
	}

	/**
	 * Posts the call to the server address plus address and returns the reply text, or "" on
	 * failure.
	 */
	public String OpenConnect(String address) {
		String result = "";
		HttpURLConnection conn = null;
		try {
			// Each name and value is URL-encoded as UTF-8, so method "GetTask" with {"a": "1 2"}
			// gives "method=GetTask&a=1+2". The other pairs follow in whatever order the HashMap
			// iterates them.
			StringBuilder body = new StringBuilder("method=").append(URLEncoder.encode(methodName, "utf-8"));
			for (Map.Entry<String, String> entry : params.entrySet()) {
				body.append('&').append(URLEncoder.encode(entry.getKey(), "utf-8"))
						.append('=').append(URLEncoder.encode(entry.getValue(), "utf-8"));
			}
			URL url = new URL(CommonFunc.GetServer(context) + address);
			LogUtil.i("URL -->" + url.toString());
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("utf-8"));
			out.close();
			int resCode = conn.getResponseCode();
			// Any status other than 200 returns an empty string, as an I/O error does, so callers
			// cannot tell a failure from an empty reply.
			if (resCode != HttpURLConnection.HTTP_OK) {
				LogUtil.i("WebServiceMananger resCode-->" + resCode);
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			String line;
			// Lines are joined without separators, so line breaks in the reply are lost.
			while ((line = reader.readLine()) != null) {
				result += line;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			result = "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		LogUtil.i("WebServiceMananger result-->" + result);
		return result;
	}

	/**
	 * Both timeouts are 30 seconds, given in milliseconds as HttpURLConnection takes them.
	 */
	private final int CONNECT_TIMEOUT = 30 * 1000;
	private final int READ_TIMEOUT = 30 * 1000;
}
