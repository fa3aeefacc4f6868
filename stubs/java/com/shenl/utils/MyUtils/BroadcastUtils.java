// Stand-in for the maker's helper library (com.shenl.utils): in-app broadcasts by action name,
// with extras.
package com.shenl.utils.MyUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

public class BroadcastUtils {

    public interface ReceiverListener {
        void Receive(Intent intent);
    }

    /** Registers a receiver of the action; keep it for StopBroadcast. */
    public static BroadcastReceiver StartBroadcast(Context context, String action, final ReceiverListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.Receive(intent);
            }
        };
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    public static void StopBroadcast(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // already stopped
        }
    }

    public static void SendBroadcas(Context context, String action) {
        SendBroadcas(context, action, null);
    }

    public static void SendBroadcas(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
