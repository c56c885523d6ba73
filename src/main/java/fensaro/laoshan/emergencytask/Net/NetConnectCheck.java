/*
 * Reports whether the device has a connected mobile or Wi-Fi network, looking only at those two
 * network types.
 */
package fensaro.laoshan.emergencytask.Net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetConnectCheck {

	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing NetworkInfo for a type counts as disconnected instead of throwing.
		return (gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected());
	}
	
}
