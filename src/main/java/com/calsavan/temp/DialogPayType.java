/*
 * Lets the user choose cash (0) or card (1) as the pay type and returns the choice in the
 * "key_pay_type" result extra. Card can only be returned once the shared bill info holds a
 * billkey. Without one, the user is asked to register a card, which first needs a customer name
 * that the server accepts. m_is_card_reg records that registration was launched. On each resume,
 * an empty billkey triggers a new bill-info request, while a present billkey right after
 * registration returns card at once. Replies to the name and bill-info requests arrive through
 * onReceiveEvent.
 */
package com.calsavan.temp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calsavan.http.Procedure;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogPayType extends BaseActivity implements View.OnClickListener {
    /**
     * onCardInfo sets this when card registration starts. onResume clears it once a billkey is
     * present and then returns card.
     */
    private boolean m_is_card_reg = false;

    private Button m_btn_pay_money = null;
    private Button m_btn_pay_card = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_type);
        setTitle("");

        onInit();
    }

    private void onInit()
    {
        m_btn_pay_money = findViewById(R.id.btn_dlg_pay_money);
        m_btn_pay_card = findViewById(R.id.btn_dlg_pay_card);

        Intent intent = getIntent();
        if(intent != null) {
            // The caller's current pay type, where 0 means cash and any other value marks the card
            // button as current. With no intent, neither label changes.
            int pay_type = intent.getIntExtra(getString(R.string.key_pay_type), 0);
            if(pay_type == 0) {
                m_btn_pay_money.setText("(현재) 현금");
                m_btn_pay_card.setText("카드");
            }
            else {
                m_btn_pay_money.setText("현금");
                m_btn_pay_card.setText("(현재) 카드");
            }
        }

        findViewById(R.id.btn_dlg_pay_money).setOnClickListener(this);
        findViewById(R.id.btn_dlg_pay_card).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs when the screen first shows and again when card registration returns. The reply to
        // the request sent here hides the progress shown just before it.
        if(m_data_mgr.m_obj_bill_info.billkey.equals("")) {
            showProgress();
            m_app_mgr.m_http_mgr.send(Procedure.ie_GetCustomerBillInfo, true,
                    "AppCode=YOUR_APP_CODE",
                    "CustomerID=" + m_data_mgr.m_obj_login.CustomerID);
        }
        else {
            // returning from card registration with a bill key: card payment is now possible
            if(m_is_card_reg) {
                m_is_card_reg = false;
                onFinish(true, 1);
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
        // Otherwise the name stored by onSetUserName is cleared, and the next card attempt asks
        // for it again.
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
        if(view.getId() == R.id.btn_dlg_pay_money) {
            onFinish(true, 0);
        }
        else if(view.getId() == R.id.btn_dlg_pay_card) {
            onFinish(true, 1);
        }
    }

    private void onFinish(boolean is_ok, int pay_type)
    {
        if(is_ok) {
            // Choosing card with no billkey keeps this activity open and asks about registering a
            // card. Cash, or card with a billkey, sets the result and finishes.
            if(pay_type == 1 && m_data_mgr.m_obj_bill_info.billkey.equals("")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.title_card_reg);
                alert.setCancelable(false);
                alert.setMessage(R.string.label_empty_card_reg);
                // The negative button starts the name check and card registration. The positive
                // one only shows a toast and leaves this screen open for another choice.
                alert.setNegativeButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCardInfo();
                    }
                });
                alert.setPositiveButton(R.string.alert_cancel1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(DialogPayType.this, getString(R.string.label_auto_money_change), Toast.LENGTH_SHORT).show();
                    }
                });
                alert.show();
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
        // an accepted name reply calls back into this method.
        if(m_data_mgr.m_obj_login.CName.equals("")) {
            onClickCuNameUpdate();
        }
        else {
            // Builds a 14-digit timestamp from the device clock, year first down to seconds, and
            // passes it to onCardUpdate.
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
