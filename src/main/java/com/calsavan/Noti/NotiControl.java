/*
 * Builds an ongoing notification with a custom layout of five buttons. Each button sends a
 * "NotiAction" broadcast whose "Answer" extra is 1 to 5, and NotiBroadcast.onReceive handles
 * these. The constructor builds the builder and the RemoteViews and attaches the button intents
 * before anything else runs. getNoti can then be called any number of times.
 */
package com.calsavan.Noti;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.calsavan.temp.R;

public class NotiControl {
    private Context context;

    /**
     * Holds the content view and the button wiring, so every build() gives the same notification.
     */
    private NotificationCompat.Builder nBuilder=null;
    private RemoteViews rView=null;

    public NotiControl(Context context) {
        this.context = context;

        // PRIORITY_MIN is the minimum priority, and ongoing means the user cannot swipe it away.
        nBuilder = new NotificationCompat.Builder(this.context)
                .setContentTitle("NOTI SERVICE")
                .setSmallIcon(R.drawable.icon)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true);

        rView = new RemoteViews(context.getPackageName(), R.layout.layout_noti);
        setListener(rView);
        nBuilder.setContent(rView);
    }

    /**
     * Each call builds a new Notification object from the same builder state.
     */
    public Notification getNoti() {
        return nBuilder.build();
    }

    public void setListener(RemoteViews view) {
        Intent buttonIntent1 = new Intent("NotiAction");
        Bundle b1 = new Bundle();
        b1.putInt("Answer", 1);
        buttonIntent1.putExtras(b1);
        // The request codes differ for each button (0 to 4). The system treats PendingIntents that
        // differ only in their extras as the same intent. With one shared code and
        // FLAG_UPDATE_CURRENT, every button would carry the last extras set, which is Answer 5.
        PendingIntent buttonPendingIntent1 = PendingIntent.getBroadcast(context, 0, buttonIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.noti_01, buttonPendingIntent1);


        Intent buttonIntent2 = new Intent("NotiAction");
        Bundle b2 = new Bundle();
        b2.putInt("Answer", 2);
        buttonIntent2.putExtras(b2);
        PendingIntent buttonPendingIntent2 = PendingIntent.getBroadcast(context, 1, buttonIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.noti_02, buttonPendingIntent2);



        Intent buttonIntent3 = new Intent("NotiAction");
        Bundle b3 = new Bundle();
        b3.putInt("Answer", 3);
        buttonIntent3.putExtras(b3);
        PendingIntent buttonPendingIntent3 = PendingIntent.getBroadcast(context, 2, buttonIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.noti_03, buttonPendingIntent3);


        Intent buttonIntent4 = new Intent("NotiAction");
        Bundle b4 = new Bundle();
        b4.putInt("Answer", 4);
        buttonIntent4.putExtras(b4);
        PendingIntent buttonPendingIntent4 = PendingIntent.getBroadcast(context, 3, buttonIntent4, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.noti_04, buttonPendingIntent4);


        Intent buttonIntent5 = new Intent("NotiAction");
        Bundle b5 = new Bundle();
        b5.putInt("Answer", 5);
        buttonIntent5.putExtras(b5);
        PendingIntent buttonPendingIntent5 = PendingIntent.getBroadcast(context, 4, buttonIntent5, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.noti_05, buttonPendingIntent5);

    }

}
