package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * Shows a message passed as KeyToastMsg and closes itself one second after resuming.
 */
public class ToastDefault extends BaseActivity {

    private Handler m_running_handler = null;
    // closes the toast activity once the delay has passed
    private Runnable m_running = new Runnable() {
        @Override
        public void run() {
            if(m_running_handler != null && m_running != null) {
                // onResume takes back the copy an earlier resume posted; what is left is removed
                // before the activity finishes.
                m_running_handler.removeCallbacks(m_running);
            }
            m_running_handler = null;
            m_running = null;

            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default_toast);
        setTitle("");

        onInit();
    }

    private void onInit()
    {
        Intent intent = getIntent();
        TextView tvmsg = (TextView) findViewById(R.id.tv_dlg_msg);

        String msg = intent.getStringExtra("KeyToastMsg");
        tvmsg.setText(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A copy posted by an earlier resume would close the message early.
        if(m_running_handler != null) m_running_handler.removeCallbacks(m_running);
        m_running_handler = new Handler();
        // Delay in milliseconds: 1000 keeps the message visible for one second.
        m_running_handler.postDelayed(m_running, 1000);
    }
}
