/*
 * Lets the user choose cash (0) or card (1) and returns the choice in the "key_pay_type" result
 * extra. On each resume, the stored bill info decides whether card payment is shown as possible,
 * with the card summary, or as unavailable, with the card-insert area. Choosing card without a
 * billkey opens email entry or card setup instead of returning a result. A separate path runs name
 * check, then card registration, then return; it is entered from the name-request reply, and
 * m_is_card_reg marks that registration was launched.
 */
package com.calsavan.temp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsavan.http.Procedure;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogPayTypeNew extends BaseActivity implements View.OnClickListener {
    /**
     * onCardInfo sets this when card registration starts. onResume clears it once a billkey is
     * present and then returns card.
     */
    private boolean m_is_card_reg = false;

    private TextView m_tv_simsa = null;
    private LinearLayout m_lay_card_info = null;
    private LinearLayout m_lay_card_insert = null;

    private TextView m_tv_card_info = null;
    private TextView m_tv_dlg_card_title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_type_new);
        setTitle("");

        onInit();
    }

    private void onInit()
    {
        // These views are null-checked in onResume, so a layout without one of these IDs only
        // skips that update.
        m_lay_card_insert = findViewById(R.id.lay_order_card_insert);
        m_lay_card_info = findViewById(R.id.lay_order_card_info);
        m_tv_card_info = findViewById(R.id.tv_card_info);
        m_tv_dlg_card_title = findViewById(R.id.tv_dlg_card_title);

        findViewById(R.id.lay_dlg_pay_money).setOnClickListener(this);
        findViewById(R.id.lay_dlg_pay_card).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With an empty billkey, bill info is requested again, the card summary is hidden and
        // cleared, the insert area is shown and the title gets the unavailable text.
        if(m_data_mgr.m_obj_bill_info.billkey.equals("")) {
            showProgress();
            m_app_mgr.m_http_mgr.send(Procedure.ie_GetCustomerBillInfo, true,
                    "AppCode=YOUR_APP_CODE",
                    "CustomerID=" + m_data_mgr.m_obj_login.CustomerID);

            if(m_lay_card_info != null && m_tv_card_info != null) {
                m_lay_card_info.setVisibility(View.GONE);
                m_tv_card_info.setText("");
            }

            if(m_lay_card_insert != null) {
                m_lay_card_insert.setVisibility(View.VISIBLE);
            }

            if(m_tv_dlg_card_title != null) {
                m_tv_dlg_card_title.setText("카드결제불가");
            }
        }
        else {
            // A billkey right after registration returns card immediately. The view updates below
            // still run before the activity closes.
            if(m_is_card_reg) {
                m_is_card_reg = false;
                onFinish(true, 1);
            }

            // show the card type with the last four digits of the card number
            if(m_lay_card_info != null && m_tv_card_info != null) {
                m_lay_card_info.setVisibility(View.VISIBLE);
                // Uses the last four characters of card_no; for example, a 16-character number
                // yields substring(12, 16). The result is shown after the card type in
                // parentheses.
                m_tv_card_info.setText(m_data_mgr.m_obj_bill_info.card_type + "("
                        + m_data_mgr.m_obj_bill_info.card_no.substring(m_data_mgr.m_obj_bill_info.card_no.length() - 4, m_data_mgr.m_obj_bill_info.card_no.length())
                        + ")"
                );
            }

            if(m_lay_card_insert != null) {
                m_lay_card_insert.setVisibility(View.GONE);
            }

            if(m_tv_dlg_card_title != null) {
                m_tv_dlg_card_title.setText("카드결제가능");
            }
        }
    }

    @Override
    public void onReceiveEvent(Message msg, Procedure proc) {
        switch(proc) {
            case ie_GetCustomerBillInfo:
                // If the flag is still set, onResume found the billkey empty after registration,
                // so the registration is reported as failed.
                if(m_is_card_reg) {
                    m_app_mgr.onOpenAlert(this, "카드 등록에 실패하였습니다.");
                }
                hideProgress();
                break;
            case ie_SetCustomerUserName:
                onEventCustomerName(msg);
                break;
            default:
                super.onReceiveEvent(msg, proc);
                break;
        }
    }

    private void onEventCustomerName(Message msg)
    {
        // A positive arg1 means the server accepted the name, so registration goes ahead.
        // Otherwise the stored name is cleared, and the next attempt asks for it again.
        if(msg.arg1 > 0) {
            onCardInfo();
        }
        else {
            m_data_mgr.m_obj_login.CName = "";
            m_app_mgr.onOpenAlert(this, msg.obj.toString());
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.lay_dlg_pay_money) {
            onFinish(true, 0);
        }
        else if(view.getId() == R.id.lay_dlg_pay_card) {
            onFinish(true, 1);
        }
    }

    private void onFinish(boolean is_ok, int pay_type)
    {
        if(is_ok) {
            // Without a billkey, opens email entry when no email is on file and card setup
            // otherwise. It then finishes without setting a result, so the caller receives the
            // default cancelled result.
            if(pay_type == 1 && m_data_mgr.m_obj_bill_info.billkey.equals("")) {
                if(m_data_mgr.m_obj_bill_info.email.equals(""))
                    startActivity(new Intent(this, ActivityEmail.class));
                else
                    startActivity(new Intent(this, ActivitySetCard.class));

                finish();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("key_pay_type", pay_type);
            setResult(RESULT_OK, intent);
        }

        // When is_ok is false, the activity closes without setting a result.
        finish();
    }

    private void onCardInfo()
    {
        // A customer name must exist before registration. An empty name opens the name dialog, and
        // an accepted reply calls back into this method.
        if(m_data_mgr.m_obj_login.CName.equals("")) {
            onClickCuNameUpdate();
        }
        else {
            // Builds a 14-digit timestamp from the device clock, year first down to seconds, for
            // onCardUpdate.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date();

            String sDate = dateFormat.format(date);
            m_app_mgr.onCardUpdate(this, sDate, "");
            // Set after the launch so the next onResume can recognise a return from registration.
            m_is_card_reg = true;
        }
    }

    private void onClickCuNameUpdate()
    {
        // The only shown caller is onCardInfo with CName empty, so this path always picks the
        // first message.
        String msg = m_data_mgr.m_obj_login.CName.equals("") ? getString(R.string.label_setting_name_message) : getString(R.string.label_setting_name_update_message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.label_setting_name_title));
        builder.setMessage(msg);

        final EditText et_name_input = new EditText(this);
        builder.setView(et_name_input);
        // The button with no listener only dismisses the dialog. Only the negative button sends
        // the typed name, which may be empty.
        builder.setPositiveButton("취소", null);
        builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onSetUserName(et_name_input.getText().toString());
            }
        });
        builder.show();
    }

    private void onSetUserName(String name)
    {
        // Kept in the login before the request, as onCardInfo reads it there; a refusal clears it.
        m_data_mgr.m_obj_login.CName = name;
        showProgress();
        m_app_mgr.m_http_mgr.send(Procedure.ie_SetCustomerUserName, true,
                "AppCode=YOUR_APP_CODE",
                "CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                "CName=" + name);
    }
}
