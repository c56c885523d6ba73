package fensaro.laoshan.emergencytask.PatrolDataManage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import fensaro.laoshan.emergencytask.Net.NetConnectCheck;
import fensaro.laoshan.emergencytask.Property;
import fensaro.laoshan.emergencytask.util.LogUtil;

/**
 * On a Wi-Fi or connectivity change, broadcasts "networkconnect" or "networkdisconnect", and when
 * the network is back for a logged-in user, uploads the offline data.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetConnectCheck.isConnect(context);
        LogUtil.i("network changed: " + intent.getAction() + ", connected " + connected);
        context.sendBroadcast(new Intent(connected ? "networkconnect" : "networkdisconnect"));
        if (connected && !TextUtils.isEmpty(Property.UserId)) {
            new OfflineDataUpload(context).start();
        }
    }
}
