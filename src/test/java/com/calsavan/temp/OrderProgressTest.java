/*
 * Follows a placed order on the progress screen: adding to the fare, switching between cash and
 * card, cancelling, and the watch service that reacts to delays and state changes. Each test
 * places or seeds an order in the back end, opens the app directly on the progress screen, and
 * then changes the back-end state and advances the clock by 10 s so the service's next check sees
 * the change. click() and okAlert() settle after each tap, so assertions see the screen or text
 * the tap produced. The back-end order object is read directly to confirm what each request
 * stored.
 */
package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calsavan.service.TempOrderCheckService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import stubs.BackEnd;

public class OrderProgressTest extends AppTest {
    /** The seed customer 김영희 (customer 2): e-mail and card on file. */
    private static final String KIM = "01055556666";

    @Test
    public void addFareSwitchPayTypeAndCancel() {
        returningCustomer(KIM);
        // The order goes in through the same procedure the order screen calls, so it starts in
        // whatever state the back end gives a new call.
        BackEnd.Order order = placeOrder(2);
        ActivityOrderProgress progress = startApp(ActivityOrderProgress.class);
        // Opening the progress screen must start the watch service, and cancelling must stop it
        // again.
        assertNotNull(host.service(TempOrderCheckService.class));
        assertEquals("현재(현금)", text(progress, R.id.tv_progress_end_cost));
        host.quiet();

        // The first add-fare option adds 5,000. After the OK, the back end holds costAdd 5000 and
        // a cost of 20000.
        click(progress, R.id.lay_progress_cost_add_01);
        click(progress, R.id.btn_progress_req);
        okAlert();
        assertEquals("+5,000", text(progress, R.id.tv_progress_add_cost_view));
        assertEquals(5000, order.costAdd);
        assertEquals(20000, order.cost);

        // Choosing card sets payType 1 and the label to 현재(카드); cash sets 0 and 현재(현금). Both waits
        // are needed because the update comes back from the back end.
        click(progress, R.id.btn_change_payment_method);
        DialogPayType pay = host.waitForScreen(DialogPayType.class);
        click(pay, R.id.btn_dlg_pay_card);
        host.waitFor(() -> order.payType == 1);
        host.waitFor(() -> "현재(카드)".equals(text(progress, R.id.tv_progress_end_cost)));
        click(progress, R.id.btn_change_payment_method);
        pay = host.waitForScreen(DialogPayType.class);
        // When reopened, the dialog marks the current method on its card button.
        assertEquals("(현재) 카드", text(pay, R.id.btn_dlg_pay_card));
        click(pay, R.id.btn_dlg_pay_money);
        host.waitFor(() -> order.payType == 0);
        host.waitFor(() -> "현재(현금)".equals(text(progress, R.id.tv_progress_end_cost)));

        click(progress, R.id.btn_progress_cancel);
        ActivityOrderCancel cancel = host.waitForScreen(ActivityOrderCancel.class);
        // Before a driver is dispatched, the cancel screen shows its first state message; the
        // second test sees the second message once a driver is set.
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.tv_order_cancel_state_01).getVisibility());
        ((TextView) cancel.findViewById(R.id.tv_order_cancel_memo)).setText("일정이 바뀌었어요");
        click(cancel, R.id.btn_order_cancel_req);
        okAlert();
        host.waitForScreen(ActivityOrderRequest.class);
        // The confirmed cancel leaves the order in state 7 with the typed memo as its remark,
        // returns to the order screen and stops the service.
        assertEquals(7, order.state);
        assertEquals("일정이 바뀌었어요", order.remark);
        assertNull(host.service(TempOrderCheckService.class));
    }

    @Test
    public void orderWatchServiceFollowsTheOrder() {
        returningCustomer(KIM);
        BackEnd.Order order = placeOrder(2);
        // A call time six minutes back, in the yyyy-MM-dd HH:mm form, puts the order past the
        // five-minute wait, so the service posts the delay notification.
        order.callTime = LocalDateTime.now().minusMinutes(6).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        ActivityOrderProgress progress = startApp(ActivityOrderProgress.class);

        // waiting over 5 minutes: the delay notification, whose intent opens ActivityOrderMsg
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        host.waitFor(() -> shadowOf(nm).size() == 1);
        Notification noti = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.toast_order_delay_5), shadowOf(noti).getContentText().toString());
        // Launching the saved intent stands for the tap. OK finishes the message screen, and the
        // same progress instance is on top again.
        ActivityOrderMsg msg = (ActivityOrderMsg) host.launch(shadowOf(noti.contentIntent).getSavedIntent());
        assertEquals(app.getString(R.string.toast_order_delay_5), text(msg, R.id.tv_dlg_body));
        click(msg, R.id.btn_dlg_ok);
        assertTrue(host.top() == progress);

        // the stand-in dispatches a driver: the service shows the driver dialog
        backEnd.setDriver(order.id, 101);
        backEnd.setOrderState(order.id, 4);
        host.advance(Duration.ofSeconds(10));
        // The wait looks for a dialog that holds driver_number, because another dialog may be the
        // latest one.
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.driver_number) != null);
        Dialog driver = ShadowDialog.getLatestDialog();
        assertEquals("기사번호 : " + order.rNum, ((TextView) driver.findViewById(R.id.driver_number)).getText().toString());
        driver.findViewById(R.id.driver_info_ok_button).performClick();
        // Confirming the driver dialog copies the driver number onto the progress screen.
        assertEquals(order.rNum, text(progress, R.id.driver_number));
        // Installing the chat app's package makes the alarm button share through it, and the share
        // uri carries the driver's phone inside template_json.
        PackageInfo kakaoTalk = new PackageInfo();
        kakaoTalk.packageName = "com.kakao.talk";
        shadowOf(app.getPackageManager()).installPackage(kakaoTalk);
        click(progress, R.id.btn_progress_alram);
        Uri share = host.outside.get(host.outside.size() - 1).getData();
        assertEquals("kakaolink", share.getScheme());
        assertTrue(share.getQueryParameter("template_json").contains(order.rHp));
        click(progress, R.id.tv_progress_alert);
        // Tapping the alert text dials the driver's phone; both outside intents are read from the
        // end of host.outside.
        assertEquals("tel:" + order.rHp, host.outside.get(host.outside.size() - 1).getDataString());
        // cancelling a dispatched order shows the driver notice; Back leaves the order as it is
        click(progress, R.id.btn_progress_cancel);
        ActivityOrderCancel cancel = host.waitForScreen(ActivityOrderCancel.class);
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.tv_order_cancel_state_02).getVisibility());
        // Leaving the cancel screen with Back sends no cancel, so the order stays in state 4.
        host.back();
        assertTrue(host.top() == progress);
        assertEquals(4, order.state);

        // the order ends: the stand-in lists none and the service stops itself
        TempOrderCheckService service = host.service(TempOrderCheckService.class);
        // The service was taken while it was still running, so isStoppedBySelf can be asked once
        // host.service returns null.
        backEnd.setOrderState(order.id, 6);
        host.advance(Duration.ofSeconds(10));
        host.waitFor(() -> host.service(TempOrderCheckService.class) == null);
        assertTrue(shadowOf(service).isStoppedBySelf());
        host.waitForScreen(ActivityOrderRequest.class);
    }

    @Test
    public void driverDialogShowsTheOrderThatWasDispatched() {
        returningCustomer(HONG);
        backEnd.setOrderState(1001, 2);     // two calls of his waiting, taken by the call centre
        backEnd.setOrderState(1002, 2);
        startApp(ActivityOrderProgress.class);
        host.quiet();

        // Only order 1002 gets a driver, so the dialog must show its driver and insurance numbers
        // and not those of order 1001.
        backEnd.setDriver(1002, 102);
        backEnd.setOrderState(1002, 4);
        host.advance(Duration.ofSeconds(10));
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.driver_number) != null);
        Dialog driver = ShadowDialog.getLatestDialog();
        assertEquals("기사번호 : 102", ((TextView) driver.findViewById(R.id.driver_number)).getText().toString());
        assertEquals("보험번호 : " + backEnd.order(1002).ricence, ((TextView) driver.findViewById(R.id.driver_insurance_number)).getText().toString());
    }

    /** An order through the stand-in's own procedure, as the order screen sends it. */
    private BackEnd.Order placeOrder(int customerId) {
        // Map.of is immutable and takes at most ten pairs, so the first ten go into a HashMap and
        // the other six are added with putAll.
        Map<String, String> p = new HashMap<>(Map.of("AppCode", "YOUR_APP_CODE", "Customerid", "" + customerId,
                "Phone", backEnd.customer(customerId).chp, "SMemo", "동대구역", "DMemo", "수성못",
                "XPos", "3601400", "YPos", "2871400", "DXPos", "0", "DYPos", "0", "CuponType", "0"));
        p.putAll(Map.of("GpsType", "2", "GpsAcc", "10", "CallCount", "1", "Cost", "0", "bAuto", "0", "nCarType", "0"));
        backEnd.call("ie_OrderInsert3", p);
        // Returns the back end's live order object; later requests change it in place, which is
        // why the tests can wait on its fields.
        return backEnd.currentOrder(customerId);
    }

    private void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Settling after the tap lets the screen or text it produces be asserted at once.
        host.settle();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the app's next alert (the last one was closed) and presses its OK. */
    private void okAlert() {
        // The alert must be showing and must not be a ProgressDialog. A ProgressDialog is also an
        // AlertDialog, so it can be the latest one while a request runs.
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }
}
