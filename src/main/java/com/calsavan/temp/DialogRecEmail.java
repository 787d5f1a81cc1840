/*
 * Requests an emailed receipt for one order. The caller must pass a non-zero "key_order_id" and
 * may pass "key_pay_type". Pay type 0 (cash) shows the hint and a choice between two receipt
 * types. The email field starts from the stored bill-info email and must pass
 * Util.CheckEmailFormat before the request is sent. When the reply arrives, the stored email takes
 * the typed value, and the server message is shown; confirming it closes the screen.
 */
package com.calsavan.temp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calsavan.common.Util;
import com.calsavan.http.Procedure;

public class DialogRecEmail extends BaseActivity implements View.OnClickListener {
    /**
     * Order the receipt is for. A value of 0 means the extra was missing, and the activity closes.
     */
    private int m_order_id;

    private EditText m_et_email = null;
    private TextView m_tv_hint = null;

    private LinearLayout m_lay_receipt_type = null;
    private RadioButton m_rb_type_01 = null;
    private RadioButton m_rb_type_02 = null;

    /**
     * Pay type from the caller, where 0 is cash. It controls the receipt-type choice both on
     * screen and in the request.
     */
    private int m_n_pay_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cost_receipt);
        setTitle("");

        onInit();
    }

    private void onInit()
    {
        m_et_email = findViewById(R.id.et_cost_receipt_email);
        m_tv_hint = findViewById(R.id.tv_cost_receipt_help);

        m_lay_receipt_type = findViewById(R.id.lay_receipt_type);
        m_rb_type_01 = findViewById(R.id.rb_receipt_type_01);
        m_rb_type_02 = findViewById(R.id.rb_receipt_type_02);

        m_rb_type_01.setOnClickListener(this);
        m_rb_type_02.setOnClickListener(this);

        findViewById(R.id.btn_cost_receipt_send).setOnClickListener(this);
        findViewById(R.id.btn_cost_receipt_cancel).setOnClickListener(this);

        Intent intent = getIntent();
        // Views and listeners are already set up at this point, but no extras are read before
        // closing.
        if(intent == null) {
            finish();
            return;
        }

        m_order_id = intent.getIntExtra("key_order_id", 0);
        m_n_pay_type = intent.getIntExtra("key_pay_type", 0);

        if(m_order_id == 0) {
            finish();
            return;
        }

        if(m_n_pay_type == 0) {
            m_tv_hint.setVisibility(View.VISIBLE);
            m_lay_receipt_type.setVisibility(View.VISIBLE);
        }
        else {
            m_tv_hint.setVisibility(View.GONE);
            m_lay_receipt_type.setVisibility(View.GONE);
        }

        m_et_email.setText(m_data_mgr.m_obj_bill_info.email);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReceiveEvent(Message msg, Procedure proc) {
        switch(proc) {
            case ie_GetCashReceipt:
                hideProgress();
                // Runs for any reply. A differing typed email replaces the stored one, so the next
                // time this screen opens it is prefilled with that email.
                if(!m_et_email.getText().toString().equals(m_data_mgr.m_obj_bill_info.email))
                    m_data_mgr.m_obj_bill_info.email = m_et_email.getText().toString();

                m_app_mgr.onOpenAlert(this, "알림", msg.obj.toString(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
            default:
                super.onReceiveEvent(msg, proc);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_cost_receipt_send) {
            onEmailSend();
        }
        else if(view.getId() == R.id.btn_cost_receipt_cancel) {
            finish();
        }
        else if(view.getId() == R.id.rb_receipt_type_01) {
            // Both buttons are set by hand so that a click leaves exactly the clicked one checked.
            m_rb_type_01.setChecked(true);
            m_rb_type_02.setChecked(false);
        }
        else if(view.getId() == R.id.rb_receipt_type_02) {
            m_rb_type_01.setChecked(false);
            m_rb_type_02.setChecked(true);
        }
    }

    private void onEmailSend()
    {
        // An invalid format only shows an alert, and nothing is sent.
        if(!Util.CheckEmailFormat(m_et_email.getText().toString())) {
            m_app_mgr.onOpenAlert(this, "이메일 형식이 올바르지 않습니다.");
            return;
        }

        // receipt type is only chosen for cash payments (1 or 2); otherwise 0
        int receipt_type = 0;

        // Example: pay type 0 with the first button checked sends 1, while the second button or
        // neither checked sends 2. Any other pay type sends 0.
        if(m_n_pay_type == 0) {
            if(m_rb_type_01.isChecked()) {
                receipt_type = 1;
            }
            else {
                receipt_type = 2;
            }
        }

        showProgress();
        m_app_mgr.m_http_mgr.send(Procedure.ie_GetCashReceipt, false,
                "_APPCODE=YOUR_APP_CODE",
                "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                "_EMail=" + m_et_email.getText(),
                "_OrderID=" + m_order_id,
                "_Type=" + receipt_type);
    }
}
