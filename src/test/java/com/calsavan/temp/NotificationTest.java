/*
 * Checks how the app reacts to events from outside. A push message posts a notification whose tap
 * goes through the loading screen to the order or notices screen, and a boot broadcast starts the
 * notification bar in the foreground. A deep link shows its decoded url in a dialog, and a change
 * broadcast starts the screen class it names. push() builds the payloads, and link() picks the
 * receiving activity through the manifest's intent filters, as the system would.
 */
package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsavan.gcm.FcmMessagingService;
import com.calsavan.receiver.ActivityChangeReceiver;
import com.calsavan.service.NotiService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationTest extends AppTest {

    @Test
    public void pushPostsANotificationWhoseTapOpensTheApp() throws Exception {
        returningCustomer(HONG);
        FcmMessagingService fcm = Robolectric.buildService(FcmMessagingService.class).create().get();
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        // send_type "1" is an ordinary message: the tap intent opens the loading screen without
        // the notice extra, and the app ends up on the order screen.
        fcm.onMessageReceived(push("배차", "기사님이 배정되었습니다.", "1"));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("기사님이 배정되었습니다.", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is the one the PendingIntent would deliver, so its component and extras
        // can be checked without sending it.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityLoading.class.getName(), tap.getComponent().getClassName());
        assertFalse(tap.hasExtra("KeyActivityNotice"));
        // it posts to a channel that sounds, with the rider sound
        NotificationChannel channel = nm.getNotificationChannel(posted.get(0).getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertEquals(Uri.parse("android.resource://com.calsavan.temp/" + R.raw.rideraccept), channel.getSound());
        // Sending the PendingIntent stands for the user's tap; once settled, the loading screen
        // must have handed over to the order screen.
        posted.get(0).contentIntent.send();
        host.settle();
        host.waitForScreen(ActivityOrderRequest.class);

        // Cancelling everything keeps index 0 pointing at the notification for the next message.
        nm.cancelAll();
        // send_type "2" marks a notice: it opens the same loading screen but with
        // KeyActivityNotice true, and the app then routes to the notices screen.
        fcm.onMessageReceived(push("공지", "새 공지가 있습니다.", "2"));
        tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityLoading.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("KeyActivityNotice", false));
        // a notice is silent, and leaves the sounding channel as it was
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                nm.getNotificationChannel(shadowOf(nm).getAllNotifications().get(0).getChannelId()).getImportance());
        // The first channel, looked up again by its id, must keep its default importance, so the
        // silent notice has to sit on a channel of its own.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, nm.getNotificationChannel(channel.getId()).getImportance());
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        host.settle();
        host.waitForScreen(ActivityNoticeEvent.class);

        // a message without msg shows nothing
        nm.cancelAll();
        // Built by hand rather than with push(), because push() always puts a msg key.
        Map<String, String> noMsg = new HashMap<>();
        noMsg.put("title", "공지");
        noMsg.put("send_type", "1");
        fcm.onMessageReceived(new RemoteMessage.Builder("sender").setData(noMsg).build());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void bootStartsTheNotificationBarWhoseSecondButtonOpensTheApp() {
        returningCustomer(HONG);
        // The boot broadcast must start NotiService in the foreground under notification id 1; the
        // bar's buttons live in its contentView.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.settle();
        NotiService service = host.service(NotiService.class);
        Notification bar = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());

        // Applying the RemoteViews to a throwaway parent gives real views whose clicks run the
        // intents set on the buttons.
        View buttons = bar.contentView.apply(app, new FrameLayout(app));
        // With no screen open, the second button opens the app on the order screen.
        buttons.findViewById(R.id.noti_02).performClick();
        host.settle();
        host.waitForScreen(ActivityOrderRequest.class);

        // with a screen open, the first button opens the settings and the fourth is not ready
        buttons.findViewById(R.id.noti_01).performClick();
        host.settle();
        assertTrue(host.top() instanceof ActivitySetting);
        buttons.findViewById(R.id.noti_04).performClick();
        host.settle();
        assertEquals("준비 중입니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkShowsItsUrlAndClosesWithTheDialog() {
        // The url parameter is percent-encoded, and the dialog must show it decoded.
        host.launch(link("coopcallapp://coopsearch?url=http%3A%2F%2Fcoop.example%2Fsearch"));
        DialogDefaultOK dialog = host.waitForScreen(DialogDefaultOK.class);
        assertEquals("http://coop.example/search", ((TextView) dialog.findViewById(R.id.tv_dlg_body)).getText().toString());
        dialog.findViewById(R.id.btn_dlg_ok).performClick();
        host.settle();
        // Closing the dialog also finishes the link screen, so nothing is left on top.
        assertNull(host.top());

        // an empty url closes at once, without a dialog
        host.launch(link("coopcallapp://coopsearch?url="));
        assertNull(host.top());
    }

    @Test
    public void activityChangeBroadcastStartsTheNamedScreen() {
        // Two launch flags go through KEY_FLAG. The check masks the started intent's flags, since
        // the system may add flags of its own.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        app.sendBroadcast(new Intent(app, ActivityChangeReceiver.class)
                .putExtra(ActivityChangeReceiver.KEY_CLASS, ActivityAgreement.class)
                .putExtra(ActivityChangeReceiver.KEY_FLAG, flags));
        host.settle();
        assertTrue(host.top() instanceof ActivityAgreement);
        assertEquals(flags, host.top().getIntent().getFlags() & flags);
    }

    /**
     * A data-only message with title, msg and send_type; a send_type of "2" takes the notice route
     * and "1" takes the ordinary one.
     */
    private static RemoteMessage push(String title, String msg, String type) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("msg", msg);
        data.put("send_type", type);
        return new RemoteMessage.Builder("sender").setData(data).build();
    }

    /** The link as a browser hands it over: resolved through the manifest's intent filters. */
    private Intent link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving with flags 0 finds the app activity whose filter matches the scheme, the host
        // and the BROWSABLE category. If nothing matches, info is null and the test fails on the
        // next line.
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(app, info.activityInfo.name);
    }
}
