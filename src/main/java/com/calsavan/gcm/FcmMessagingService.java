package com.calsavan.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calsavan.manager.ConfigManager;
import com.calsavan.temp.ActivityLoading;
import com.calsavan.temp.R;

import java.util.Map;

/**
 * FCM 서비스 클래스
 * 서버에서 수신된 FCM메세지 처리
 */

public class FcmMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FcmMessagingService";
    static final String TITLE_EXTRA_KEY = "title";
    static final String MSG_EXTRA_KEY = "msg";
    static final String TYPE_EXTRA_KEY = "send_type";

    private NotificationManager mManager;
    private String title = "";
    private String message = "";
    private int send_type = 0;

    /**
     * Only a data payload with both title and msg produces a notification; a notification payload
     * is only logged.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> map = remoteMessage.getData();
            String title = map.get(TITLE_EXTRA_KEY);
            String message = map.get(MSG_EXTRA_KEY);
            String s_type = map.get(TYPE_EXTRA_KEY);
            // send_type is kept in a field because sendNotification reads it; a missing or
            // non-numeric value, e.g. null or "a", becomes 0.
            try {
                send_type = Integer.parseInt(s_type);
            } catch (NumberFormatException e) {
                send_type = 0;
            }

            if(title == null || message == null) {
                return;
            }

            sendNotification(title, message);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title FCM title message
     * @param body  FCM message body received.
     */
    private void sendNotification(String title, String body) {
        Intent intent = new Intent(this, ActivityLoading.class);
        // Type 2 opens the notice screen and plays no sound; type 1 uses the rider sound,
        // anything else the default sound.
        if(send_type == 2) {
            intent.putExtra("KeyActivityNotice", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced by the latest message's; FLAG_IMMUTABLE is required when targeting Android 12
        // and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final String channelId = getString(R.string.key_fcm_key); //Default notification channel
        Uri soundUri;
        if(send_type ==1) {
         soundUri = Uri.parse("android.resource://com.calsavan.temp/" + R.raw.rideraccept);
        } else if (send_type == 2) {
            soundUri = null;
        } else {
         soundUri = Uri.parse("android.resource://com.calsavan.temp/" + R.raw.defsound);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setContentTitle(title)
                .setContentText(body)
                .setChannelId(soundUri == null ? channelId + "_silent" : channelId)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);

        // vibrate(1000) buzzes for one second right away, apart from the notification; the pattern
        // waits 1000 ms, then vibrates 1000 ms.
        if (ConfigManager.getInstance(this).get(R.string.key_set_vibrator, true)) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(1000); //1초 진동
            notificationBuilder.setVibrate(new long[]{1000, 1000});
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A channel keeps the importance and sound it was first made with, so the silent one has
        // an id of its own, and only the channel this notification uses is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 알림 채널을 생성합니다.
            NotificationChannel silent_channel = new NotificationChannel(channelId + "_silent", "non-alarm", NotificationManager.IMPORTANCE_LOW);
            NotificationChannel channel = new NotificationChannel(channelId, "alarm", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(soundUri, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)  // 콘텐츠 유형
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)  // 오디오 사용 용도
                    .build());
            channel.enableLights(true);
            getManager().createNotificationChannel(soundUri == null ? silent_channel : channel);
        }

        // A fixed ID of 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob(int type) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        // The tag is the type as decimal text, e.g. 2 becomes "2".
        Job myJob = dispatcher.newJobBuilder()
                .setService(FcmJobService.class)
                .setTag("" + type)
                .build();
        dispatcher.schedule(myJob);
    }

    private void sendRegistrationToServer(String token) {
    }


    /**
     * Looks up the service once and caches it for later channel creation.
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }
}
