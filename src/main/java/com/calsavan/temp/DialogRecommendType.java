/*
 * Offers two ways to send a recommendation, identified by the result strings "MMS" and "KAKAO".
 * Either button raises the matching local counter and reports the choice to the server with
 * RecType 1 or 2. It then returns the type string in "key_recommend_type" with RESULT_OK, sets the
 * app manager's m_is_send_rec flag and finishes.
 */
package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsavan.http.Procedure;

public class DialogRecommendType extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend_type);
        setTitle("");

        onInit();
    }

    private void onInit()
    {
        findViewById(R.id.btn_dlg_recommend_sms).setOnClickListener(this);
        findViewById(R.id.btn_dlg_recommend_kakao).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // A click on any other view creates this intent but sets no result and leaves the screen
        // open.
        Intent intent = new Intent();
        if(view.getId() == R.id.btn_dlg_recommend_sms) {
            // The local count rises before the request is sent and does not wait for a reply.
            m_data_mgr.m_obj_rec_cnt.MMS++;

            m_app_mgr.m_http_mgr.send(Procedure.ie_SetCustomerRecCnt, true,
                    "AppCode=YOUR_APP_CODE",
                    "CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                    "RecType=1");

            intent.putExtra("key_recommend_type", "MMS");
            setResult(RESULT_OK, intent);
            // Set on the shared app manager before finishing, so the flag persists after this
            // activity closes.
            m_app_mgr.m_is_send_rec = true;
            finish();
        }
        else if(view.getId() == R.id.btn_dlg_recommend_kakao) {
            m_data_mgr.m_obj_rec_cnt.KAKAO++;

            m_app_mgr.m_http_mgr.send(Procedure.ie_SetCustomerRecCnt, true,
                    "AppCode=YOUR_APP_CODE",
                    "CustomerID=" + m_data_mgr.m_obj_login.CustomerID,
                    "RecType=2");

            intent.putExtra("key_recommend_type", "KAKAO");
            setResult(RESULT_OK, intent);
            m_app_mgr.m_is_send_rec = true;
            finish();
        }
    }
}
