/*
 * Asks whether to quit. Cancel simply closes, while OK sets the shared m_app_mgr.m_bAppExit flag
 * and brings ActivityLoading to the front.
 */
package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class DialogFinish extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_finish);
        setTitle("");

        onInit();
    }

    private void onInit() {
        findViewById(R.id.btn_dlg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_app_mgr.m_bAppExit = true;
                Intent intentMessage = new Intent(DialogFinish.this,ActivityLoading.class);
                // CLEAR_TOP together with SINGLE_TOP reuses an ActivityLoading already in the task
                // and finishes the activities above it, this screen included. The exit flag is set
                // before the start, so it is already in place when ActivityLoading runs.
                intentMessage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentMessage);
            }
        });
        findViewById(R.id.btn_dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
