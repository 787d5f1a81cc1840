/*
 * Routes broadcasts sent by the notification buttons and by boot completion. The integer "Answer"
 * extra picks the action: 1 opens the settings screen, 2 and 3 open the loading screen, and 4 and
 * 5 show a "coming soon" toast. Boot completion instead starts NotiService. Screens are opened
 * through a PendingIntent, and the result depends on the shared AppManager: if no activity is
 * current, the loading screen opens whatever was asked for.
 */
package com.calsavan.Noti;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calsavan.manager.AppManager;
import com.calsavan.service.NotiService;
import com.calsavan.temp.ActivityLoading;
import com.calsavan.temp.ActivitySetting;

public class NotiBroadcast extends BroadcastReceiver {
    public AppManager m_app_mgr = AppManager.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Boot broadcasts carry no extras, so read the answer with a default
        switch (intent.getIntExtra("Answer", 0)) {
            case 1:
                onNotibar_NextScreen(new Intent(context, ActivitySetting.class), context);
                break;
            case 2:
            case 3:
                onNotibar_NextScreen(new Intent(context, ActivityLoading.class), context);
                break;
            case 4:
            case 5:
                Toast.makeText(context, "준비 중입니다.", Toast.LENGTH_SHORT).show();
                break;
        }

        // This check runs after the switch for every broadcast. So a button broadcast passes the
        // switch first and then fails this test.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.i("BOOTSVC", "Intent received");

            ComponentName svc = new ComponentName(context.getPackageName(), NotiService.class.getName());
            ComponentName cname = context.startService(new Intent().setComponent(svc));
            // startService returns null when the named service cannot be found, so a null here
            // means NotiService was not started.
            if (cname == null) {
                Log.e("BOOTSVC", "Could not start service " + svc.toString());
            }
        }
    }

    private void onNotibar_NextScreen(Intent activity, Context context) {
        // With no activity in the foreground, the app is treated as not running and always starts
        // at the loading screen. FLAG_ONE_SHOT lets the pending intent be sent only once.
        if (m_app_mgr.m_current_activity == null) {
            PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, ActivityLoading.class), PendingIntent.FLAG_ONE_SHOT);
            try {
                pi.send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Closing system dialogs collapses the notification shade, so the screen that opens is
            // not hidden behind it.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            PendingIntent pi = PendingIntent.getActivity(context, 0, activity, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pi.send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
