package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.TextView;

import com.calsavan.service.BaseService;
import com.calsavan.service.TempOrderCheckService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class StartUpTest extends AppTest {
    @Test
    public void returningCustomerWithoutOrderEndsOnTheOrderScreen() {
        returningCustomer(HONG);

        ActivityOrderRequest order = startApp(ActivityOrderRequest.class);

        // Login must have finished with customer id 1, and the FCM token saved in ConfigPrefs must
        // equal the back end's regId for this customer.
        assertEquals(1, data().m_obj_login.CustomerID);
        assertEquals(backEnd.customer(HONG).regId, app.getSharedPreferences("ConfigPrefs", 0)
                .getString(app.getString(R.string.key_fcm_token), ""));
        assertNotNull(host.service(BaseService.class));
        assertEquals(app.getString(R.string.title_order_request),
                ((TextView) order.findViewById(R.id.tv_order_type)).getText().toString());

        // Back on the order screen opens the finish dialog; confirming it must stop BaseService,
        // remove every location-update listener, and leave the loading activity on top with no
        // current activity recorded.
        host.back();
        host.waitForScreen(DialogFinish.class).findViewById(R.id.btn_dlg_ok).performClick();
        host.waitFor(() -> host.service(BaseService.class) == null);
        assertEquals(0, shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().size());
        assertTrue(host.top() instanceof ActivityLoading);
        assertEquals(null, appMgr().m_current_activity);
    }

    @Test
    public void firstLaunchAsksForPhoneUseThenForTheNumber() {
        host.launch(new android.content.Intent(app, ActivityLoading.class));
        // With no customer set up, the loading screen first opens the phone-use agreement;
        // accepting it leads to number entry with an empty stored number.
        DialogAgreePhone agree = host.waitForOpened(DialogAgreePhone.class);

        agree.findViewById(R.id.btn_dlg_ok).performClick();

        host.waitForScreen(ActivitySetPhone1.class);
        assertEquals("", appMgr().m_str_num);
    }

    @Test
    public void refusedLoginAsksForTheNumber() {
        // This number gets login ret_cd 0, and the back end keeps no record of it, so start-up
        // falls back to number entry.
        returningCustomer("0101234");

        startApp(ActivitySetPhone1.class);

        assertEquals(0, data().m_obj_login.ret_cd);
        assertEquals(null, backEnd.customer("0101234"));
    }

    @Test
    public void newerServerVersionStopsAtTheUpdateDialog() {
        returningCustomer(HONG);
        backEnd.setting("version", "1.7");     // newer than the installed 1.6.3, though 17 < 163
        host.launch(new android.content.Intent(app, ActivityLoading.class));

        // The update dialog cannot be cancelled, so its button is the only way on; it opens the
        // market page for the app package, and login never runs, which leaves CustomerID at 0.
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.loading_update_body), shadowOf(update).getMessage().toString());
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();

        assertEquals("market://details?id=com.calsavan.temp", host.outside.get(0).getDataString());
        assertTrue(host.top() instanceof ActivityLoading);
        assertEquals(0, data().m_obj_login.CustomerID);
    }

    @Test
    public void orderInProgressOpensTheProgressScreenWithTheOrderWatch() {
        returningCustomer(HONG);
        // Placing an order through the back-end call before launch means start-up finds an order
        // in progress; the app then opens the progress screen, sets the request flag and starts
        // TempOrderCheckService.
        backEnd.call("ie_OrderInsert3", Map.ofEntries(Map.entry("AppCode", "YOUR_APP_CODE"), Map.entry("Phone", HONG),
                Map.entry("Customerid", "1"), Map.entry("XPos", "1600000"), Map.entry("YPos", "2870000"),
                Map.entry("SMemo", "동대구역"), Map.entry("DMemo", "대구역"), Map.entry("GpsType", "0"),
                Map.entry("GpsAcc", "0"), Map.entry("CallCount", "1"), Map.entry("CuponType", "0"),
                Map.entry("DXPos", "1590000"), Map.entry("DYPos", "2880000"), Map.entry("Cost", "0"),
                Map.entry("bAuto", "0"), Map.entry("nCarType", "0")));

        startApp(ActivityOrderProgress.class);

        assertTrue(appMgr().m_is_order_request);
        assertNotNull(host.service(TempOrderCheckService.class));
    }

    @Test
    public void failedRequestShowsTheNetworkAlertWhoseOkEndsTheApp() {
        returningCustomer(HONG);
        // With the back end down, the first request fails; the network alert's OK must set the
        // app's exit flag and clear the current activity.
        backEnd.down = true;
        host.launch(new android.content.Intent(app, ActivityLoading.class));

        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_network_msg), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();

        assertTrue(appMgr().m_bAppExit);
        assertEquals(null, appMgr().m_current_activity);
    }

    /**
     * Both overloads pass straight to Robolectric's Shadows.shadowOf, typed for the two kinds of
     * object these tests inspect.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }

    private static org.robolectric.shadows.ShadowLocationManager shadowOf(LocationManager manager) {
        return org.robolectric.Shadows.shadowOf(manager);
    }
}
