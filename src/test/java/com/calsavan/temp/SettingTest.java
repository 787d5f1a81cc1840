package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Settings (name and card), card registration from settings and the VIP notice, calling the call centre. */
public class SettingTest extends AppTest {
    @Test
    public void aCustomerWithoutANameSetsItInSettings() {
        // With this number, no name is stored yet, so the name row is expected to show the
        // placeholder body label.
        String phone = "01077778888";
        returningCustomer(phone);
        ActivitySetting setting = openSettings();
        TextView name = setting.findViewById(R.id.tv_user_name);
        assertEquals(app.getString(R.string.label_setting_name_body), name.getText().toString());

        typeName(setting, "이순신");
        // The wait is on the app's login data rather than the view, because the save goes to the
        // back end and comes back asynchronously; the back-end record and the row text are checked
        // only after it.
        host.waitFor(() -> "이순신".equals(data().m_obj_login.CName));
        assertEquals("이순신", backEnd.customer(phone).name);
        assertEquals("이순신", name.getText().toString());
    }

    @Test
    public void aCardRegistrationFromSettingsLeavesNoCard() {
        returningCustomer(HONG);
        ActivitySetting setting = openSettings();
        setting.findViewById(R.id.lay_card).performClick();
        host.settle();
        // Card registration leaves the app: the newest outside intent must be a VIEW whose host
        // and CustomerID query send the browser to the gateway for customer 1.
        Uri page = lastOutside(Intent.ACTION_VIEW);
        assertEquals("pg.gateway.example", page.getHost());
        assertEquals("1", page.getQueryParameter("CustomerID"));

        // the customer comes back from the gateway's page: bill info is read again
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming the same instance is what triggers the refetch; the progress
        // dialog must be showing at once and is then waited out before the bill key is read.
        android.callActivityOnPause(setting);
        android.callActivityOnResume(setting);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        host.waitFor(() -> !progress.isShowing());
        // No registration was completed, so the bill key stays empty and the card row keeps its
        // prompt message.
        assertEquals("", data().m_obj_bill_info.billkey);
        assertEquals(app.getString(R.string.label_setting_card_message),
                ((TextView) setting.findViewById(R.id.tv_card_info)).getText().toString());
    }

    @Test
    public void theVipNoticesOkOpensTheGatewaysRegistration() throws Exception {
        returningCustomer(HONG);
        startApp(ActivityOrderRequest.class);
        // The review screen is launched directly over the order screen; its OK raises the VIP
        // notice, whose positive button is clicked next.
        ActivitySimsa simsa = (ActivitySimsa) host.launch(new Intent(app, ActivitySimsa.class));
        simsa.findViewById(R.id.btn_simsa_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();

        Uri page = lastOutside(Intent.ACTION_VIEW);
        // Clearing the query leaves only the gateway endpoint to compare; the order id is then
        // checked on its own as exactly 14 digits.
        assertEquals("https://pg.gateway.example/INIpay/billkey", page.buildUpon().clearQuery().build().toString());
        assertTrue(page.getQueryParameter("orderid").matches("\\d{14}"));
        // The page is then fetched over real HTTP as a browser would; the HTML is passed as the
        // assertion message, so a failure prints it, and with the refusal shown customer 1's bill
        // key must stay empty.
        HttpURLConnection browser = (HttpURLConnection) new URL(page.toString()).openConnection();
        browser.setRequestProperty("Accept", "text/html");
        browser.setConnectTimeout(10000);
        browser.setReadTimeout(10000);
        try (InputStream in = browser.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("카드 등록이 거절되었습니다"));
        }
        assertEquals("", backEnd.customer(1).billkey);
    }

    @Test
    public void theDrawerCallsTheCallCentreAndAnEmptyNameIsRefused() {
        returningCustomer(HONG);
        ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
        // Drawer item 5 places a call, which is recorded as an outside ACTION_CALL intent with a
        // tel: URI.
        drawerItem(order, 5);
        assertEquals("tel:1500-0000", lastOutside(Intent.ACTION_CALL).toString());

        drawerItem(order, 4);
        ActivitySetting setting = host.waitForScreen(ActivitySetting.class);
        // The wait is for the refusal alert's message; the back-end name and the row text must
        // both be unchanged afterwards.
        typeName(setting, "");
        host.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("이름을 입력해 주세요."));
        assertEquals("홍길동", backEnd.customer(1).name);
        assertEquals("홍길동", ((TextView) setting.findViewById(R.id.tv_user_name)).getText().toString());
    }

    private ActivitySetting openSettings() {
        drawerItem(startApp(ActivityOrderRequest.class), 4);
        return host.waitForScreen(ActivitySetting.class);
    }

    private void drawerItem(BaseActivity screen, int position) {
        ListView list = screen.findViewById(R.id.drawer_list);
        // performItemClick needs a row view, so the adapter builds a fresh one; the position also
        // serves as the id, and the settle lets the next screen appear.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.settle();
    }

    private void typeName(ActivitySetting setting, String name) {
        setting.findViewById(R.id.lay_user_name).performClick();
        // The name prompt is the latest alert dialog, and its custom view is the EditText the name
        // goes into; callers must wait for the outcome themselves.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(name);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private Uri lastOutside(String action) {
        // Takes the last recorded outside intent and asserts its action before returning its data
        // URI; an empty list throws.
        Intent intent = host.outside.get(host.outside.size() - 1);
        assertEquals(action, intent.getAction());
        return intent.getData();
    }
}
