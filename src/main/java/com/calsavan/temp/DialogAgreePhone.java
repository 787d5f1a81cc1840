/*
 * Shows a consent screen with two buttons that share one setting in m_conf_mgr, stored under the
 * key string from R.string.key_agree_phone. OK records agreement and closes, while Close writes 0
 * back to the setting and closes.
 */
package com.calsavan.temp;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class DialogAgreePhone extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agree_phone);
        setTitle("");

        onInit();
    }

    private void onInit() {
        this.findViewById(R.id.btn_dlg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // OK writes 1 and closes only when the stored value reads as 0. If it is already
                // nonzero, the screen stays open and shows a toast instead.
                if (m_conf_mgr.get(getString(R.string.key_agree_phone), 0) == 0) {
                    m_conf_mgr.set(getString(R.string.key_agree_phone), 1);
                    finish();
                } else {
                    Toast.makeText(DialogAgreePhone.this, "앱을 재설치해 주시기 바랍니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.findViewById(R.id.btn_dlg_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                m_conf_mgr.set(getString(R.string.key_agree_phone), 0);
                finish();
            }
        });
    }
}
