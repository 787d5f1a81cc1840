package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calsavan.manager.ConfigManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BackEnd;

public class FirstRunTest extends AppTest {
    private static final String NEW = "01077778888";

    /** A new customer with no stored number and none on the SIM: terms, number, car, e-mail, card, orders. */
    @Test
    public void newCustomerIsSetUpAndReachesTheOrderScreen() {
        host.launch(new Intent(app, ActivityLoading.class));
        tap(host.waitForOpened(DialogAgreePhone.class), R.id.btn_dlg_ok);

        // No number anywhere: start-up asks for it; an empty entry is refused.
        ActivitySetPhone1 phone = host.waitForScreen(ActivitySetPhone1.class);
        tap(phone, R.id.btn_input_phone_next);
        assertEquals(app.getString(R.string.alert_number_check), ShadowToast.getTextOfLatestToast());
        assertSame(phone, host.top());
        enter(phone, R.id.et_input_phone_number, NEW);
        tap(phone, R.id.btn_input_phone_next);

        // The login with it registers the customer, who is then shown the terms.
        ActivityAgreement terms = host.waitForScreen(ActivityAgreement.class);
        BackEnd.Customer customer = backEnd.customer(NEW);
        assertEquals(customer.id, data().m_obj_login.CustomerID);
        tap(terms, R.id.cb_all_agreement_ok);

        // Still no number from the SIM, so it is asked again, now logged in: on to the car.
        phone = host.waitForScreen(ActivitySetPhone1.class);
        enter(phone, R.id.et_input_phone_number, NEW);
        tap(phone, R.id.btn_input_phone_next);
        ActivitySetCar car = host.waitForScreen(ActivitySetCar.class);
        tap(car, R.id.opt_car_auto);
        tap(car, R.id.opt_car_mini);
        tap(car, R.id.btn_car_reg);

        // An invalid e-mail is refused and not sent; a valid one is stored by the back end.
        ActivityEmail email = host.waitForScreen(ActivityEmail.class);
        idle();
        enter(email, R.id.user_Email, "new.customer@example");
        tap(email, R.id.btn_email_ok);
        assertEquals("이메일 양식에 맞게 입력해주십시오", ShadowToast.getTextOfLatestToast());
        assertSame(email, host.top());
        assertEquals("", customer.email);
        enter(email, R.id.user_Email, "new.customer@example.com");
        tap(email, R.id.btn_email_ok);

        ActivitySetCard card = host.waitForScreen(ActivitySetCard.class);
        idle();
        assertEquals("new.customer@example.com", customer.email);
        assertEquals(app.getString(R.string.label_empty_card_reg), text(card, R.id.tv_card_title));

        // Registration opens the gateway's page; its stand-in refuses, so no card is on file.
        tap(card, R.id.layout_register_card);
        Intent page = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://pg.gateway.example/INIpay/billkey?")
                && page.getDataString().endsWith("&CustomerID=" + customer.id));
        assertEquals("", customer.billkey);

        // Leaving the card screen does not bounce back into it through the e-mail screen.
        host.back();
        assertSame(car, host.top());
        tap(car, R.id.btn_car_reg);
        card = host.waitForScreen(ActivitySetCard.class);
        tap(card, R.id.layout_register_cancel);

        host.waitForScreen(ActivityOrderRequest.class);
        ConfigManager conf = ConfigManager.getInstance(app);
        assertTrue(conf.get("key_first_app_start", false));
        assertEquals(1, conf.get("key_car_auto", -1));
        assertEquals(0, conf.get("key_car_type", -1));
        assertEquals(NEW, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("phone_number", ""));
    }

    @Test
    public void aNumberFromTheSimSkipsPhoneEntry() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+821077778888");
        host.launch(new Intent(app, ActivityLoading.class));
        tap(host.waitForOpened(DialogAgreePhone.class), R.id.btn_dlg_ok);
        tap(host.waitForScreen(ActivityAgreement.class), R.id.cb_all_agreement_ok);
        host.waitForScreen(ActivitySetCar.class);
        assertEquals(NEW, appMgr().m_str_num);
        assertEquals(backEnd.customer(NEW).id, data().m_obj_login.CustomerID);
    }

    private void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        host.settle();
    }

    private static void enter(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Until the screen's progress dialog closes: its request has been answered. */
    private void idle() {
        host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
