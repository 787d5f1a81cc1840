/*
 * Opens the call history from the order screen's drawer and checks how a cancelled row and a
 * finished cash row are shown, then sends a cash receipt by e-mail from the finished row.
 * history() puts card details on back-end customer 1 before start-up, opens drawer item 0 and
 * waits for the three rows the back end returns. Afterwards the test reads back what the back end
 * recorded in the customer's receipts. A send is confirmed by waiting for the app's stored bill
 * e-mail to change, and a refusal shows up as an alert with nothing recorded.
 */
package com.calsavan.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

import stubs.BackEnd;

/**
 * The call history (drawer item 0, ActivityHistory) and a finished cash call's receipt by e-mail
 * (DialogRecEmail).
 */
public class HistoryTest extends AppTest {
    /**
     * Set by history(), so each test can inspect the receipts this customer received.
     */
    private BackEnd.Customer hong;

    /** 홍길동's history from the drawer; she has a card on file, which the receipt asks for. */
    private ListView history() {
        hong = backEnd.customer(1);
        hong.cardType = "신한카드";
        hong.cardNo = "9410-****-****-5678";
        hong.billkey = "BK-TEST-0001";
        returningCustomer(HONG);
        ActivityOrderRequest order = startApp(ActivityOrderRequest.class);
        ListView drawer = order.findViewById(R.id.drawer_list);
        // The drawer row's view is built from the adapter, since the drawer may not have laid out
        // its children yet.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        ListView rows = host.waitForScreen(ActivityHistory.class).findViewById(R.id.lv_history_list);
        host.waitFor(() -> rows.getCount() == 3);
        // Gives the history list time to lay out its rows before getChildAt is used.
        host.advance(Duration.ofMillis(100));
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the receipt of the finished cash call to 대구광역시청 (order 1002). */
    private DialogRecEmail receipt(ListView rows) {
        // Child 1 is the finished cash call; child 0 is the cancelled one.
        View row = rows.getChildAt(1);
        assertEquals("대구광역시청", text(row, R.id.tv_res_smemo));
        row.findViewById(R.id.lay_history_money).performClick();
        return host.waitForScreen(DialogRecEmail.class);
    }

    private AlertDialog alert() {
        // Takes the latest alert and requires it to be showing, so a dialog that has already
        // closed does not pass.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert != null && alert.isShowing());
        return alert;
    }

    private String message(AlertDialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void historyShowsFinishedAndCancelledCallsAndSendsACashReceipt() {
        ListView rows = history();
        View cancelled = rows.getChildAt(0), finished = rows.getChildAt(1);
        assertEquals("반월당역", text(cancelled, R.id.tv_res_smemo));
        assertEquals(app.getString(R.string.order_state_07), text(cancelled, R.id.tv_res_state));
        // A cancelled call hides its receipt section.
        assertEquals(View.GONE, cancelled.findViewById(R.id.lay_history_rec).getVisibility());
        assertEquals(app.getString(R.string.order_state_06), text(finished, R.id.tv_res_state));
        assertEquals("계명대학교 성서캠퍼스", text(finished, R.id.tv_res_dmemo));
        assertEquals("22,000원", text(finished, R.id.tv_cost).trim());
        assertEquals("현금", text(finished, R.id.tv_cost_type));
        assertEquals(View.VISIBLE, finished.findViewById(R.id.lay_history_money).getVisibility());

        DialogRecEmail dialog = receipt(rows);
        EditText email = dialog.findViewById(R.id.et_cost_receipt_email);
        assertEquals("hong@example.com", email.getText().toString());
        email.setText("gildong@example.com");
        // Chooses the first receipt type, which the back end must receive as Type 1.
        dialog.findViewById(R.id.rb_receipt_type_01).performClick();
        dialog.findViewById(R.id.btn_cost_receipt_send).performClick();
        // The bill info only takes the new address once the reply has been handled, so this wait
        // marks the send as finished.
        host.waitFor(() -> data().m_obj_bill_info.email.equals("gildong@example.com"));

        Map<String, Object> sent = hong.receipts.get(0);
        assertEquals(1002, sent.get("OrderID"));
        assertEquals(1, sent.get("Type"));
        assertEquals("gildong@example.com", sent.get("EMail"));
        AlertDialog alert = alert();
        assertTrue(message(alert).contains("gildong@example.com"));
        // The positive button closes the alert and the receipt dialog, leaving the history screen
        // on top.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(host.top() instanceof ActivityHistory);
    }

    @Test
    public void receiptRefusesAnInvalidEmail() {
        DialogRecEmail dialog = receipt(history());
        ((EditText) dialog.findViewById(R.id.et_cost_receipt_email)).setText("hong@example");
        dialog.findViewById(R.id.btn_cost_receipt_send).performClick();
        // Two seconds on the app's clock give any request time to be sent; receipts stay empty
        // because the address has no top-level domain.
        host.advance(Duration.ofSeconds(2));

        assertEquals("이메일 형식이 올바르지 않습니다.", message(alert()));
        assertTrue(hong.receipts.isEmpty());
        assertTrue(host.top() instanceof DialogRecEmail);
        // The stored bill e-mail keeps its earlier value when the send is refused.
        assertEquals("hong@example.com", data().m_obj_bill_info.email);
    }
}
