/*
 * Shows the VIP sign-up notice screen with a fixed Korean subtitle. Its confirm button opens a
 * monthly-billing alert whose listener sends a card update through AppManager, stamped with the
 * current time. Its back layout closes the screen directly, while the system back key opens the
 * shared exit dialog instead.
 */
package com.calsavan.temp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Declares View.OnClickListener but does not override onClick here, so BaseActivity's onClick
 * fills that role.
 */
public class ActivitySimsa extends BaseActivity implements View.OnClickListener {

    private TextView m_tv_sub_title = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because BaseActivity fills m_app_mgr there and init()
        // uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_simsa);
        init();
    }

    private void init() {

        m_tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);
        m_tv_sub_title.setText("VIP 가입 신청 안내");

        findViewById(R.id.btn_simsa_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener given to the alert is what calls onCardInfo.
                m_app_mgr.onOpenAlert(ActivitySimsa.this, "서비스 안내", "월 정기 결제 형식으로 결제가 진행 됩니다.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        onCardInfo();
                    }
                }, null);
            }
        });

        findViewById(R.id.lay_sub_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void onCardInfo() {

        // The pattern gives a 14-digit local timestamp, year through seconds, with no separators.
        // It is passed to onCardUpdate together with an empty string.
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date=transFormat.format(new Date());
        m_app_mgr.onCardUpdate(this, date, "");
    }

    @Override
    public void onBackPressed() {

        // Unlike lay_sub_back, the back key does not finish this screen. It starts DialogFinish
        // through BaseActivity.
        AlertAppExit(this);
    }
}
