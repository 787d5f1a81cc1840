/*
 * Shows a title and a body taken from the DlgTitle and DlgBody extras, with a single OK button
 * that returns RESULT_OK. Null extras leave the layout's own text in place.
 */
package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DialogDefaultOK extends BaseActivity implements View.OnClickListener {

    private TextView m_tv_title = null;
    private TextView m_tv_body = null;
    private boolean m_is_email = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default_ok);
        setTitle("");

        onInit();
    }

    private void onInit() {
        Intent intent = getIntent();
        if (intent == null){
            finish();
            return;
        }

        m_tv_title = (TextView) findViewById(R.id.tv_dlg_title);
        m_tv_body = (TextView) findViewById(R.id.tv_dlg_body);

        if (intent.getStringExtra("DlgTitle")!=null) m_tv_title.setText(intent.getStringExtra("DlgTitle"));
        if (intent.getStringExtra("DlgBody")!=null) m_tv_body.setText(intent.getStringExtra("DlgBody"));

        findViewById(R.id.btn_dlg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The result intent carries no extras, so callers learn only that OK was pressed.
                // Leaving by back gives the default canceled result.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
