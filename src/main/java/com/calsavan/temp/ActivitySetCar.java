/*
 * Records the user's transmission and vehicle-size choices during setup, then routes to the next
 * unfinished setup step. onClick toggles each radio pair by hand and keeps the two booleans in
 * step. The register button stores the choices in the config manager and opens the email screen,
 * the card screen, or the loading screen, depending on which billing value is still empty. Both
 * the system back key and the toolbar back button ask to exit the app instead of leaving the
 * screen.
 */
package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

public class ActivitySetCar extends BaseActivity implements View.OnClickListener {
    private RadioButton m_rb_auto     = null;  // 자동
    private RadioButton m_rb_stick    = null;  // 수동
    private RadioButton m_rb_mini     = null;  // 소형
    private RadioButton m_rb_big      = null;  // 대형
    private Button      m_btn_reg      = null;

    private ImageButton toolbar_backbutton     = null;

    /**
     * True when automatic is chosen; stays false if neither transmission button is tapped.
     */
    private Boolean m_is_auto       =false;
    /**
     * True when small is chosen; false both for large and when no size is tapped.
     */
    private Boolean m_is_car_type   =false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_register_car);
        setBaseCommonControl("차량등록", false);
        oninit();
    }

    private void oninit() {
        toolbar_backbutton = (ImageButton)findViewById(R.id.toolbar_backbutton);
        m_rb_auto = (RadioButton)findViewById(R.id.opt_car_auto);
        m_rb_stick = (RadioButton)findViewById(R.id.opt_car_stick);
        m_rb_mini  = (RadioButton)findViewById(R.id.opt_car_mini);
        m_rb_big  = (RadioButton)findViewById(R.id.opt_car_big);
        m_btn_reg = (Button)findViewById(R.id.btn_car_reg);

        m_rb_auto.setOnClickListener(this);
        m_rb_stick.setOnClickListener(this);
        m_rb_mini.setOnClickListener(this);
        m_rb_big.setOnClickListener(this);
        toolbar_backbutton.setOnClickListener(this);
        m_btn_reg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each tap checks one button of its pair and unchecks the other, so each pair always shows
        // a single choice.
        if( v.getId() == R.id.opt_car_auto ){
            m_rb_auto.setChecked(true);
            m_rb_stick.setChecked(false);
            m_is_auto = true;
        }else if( v.getId() == R.id.opt_car_stick ){
            m_rb_auto.setChecked(false);
            m_rb_stick.setChecked(true);
            m_is_auto = false;
        }else if( v.getId() == R.id.opt_car_mini ){
            m_rb_mini.setChecked(true);
            m_rb_big.setChecked(false);
            m_is_car_type = true;
        }else if( v.getId() == R.id.opt_car_big ){
            m_rb_mini.setChecked(false);
            m_rb_big.setChecked(true);
            m_is_car_type = false;
        }else if( v.getId() == R.id.btn_car_reg ){
            onCarTypeRegister();
        }

        else if( v.getId() == R.id.toolbar_backbutton ){
            Ask_toolbar_backbutton();
        }

        else{
            super.onClick(v);
        }

    }
    private void onCarTypeRegister(){
        // Stored as 1 or 0. key_car_type is inverted: choosing large, or never choosing, stores 1,
        // and choosing small stores 0.
        m_conf_mgr.set("key_car_auto", m_is_auto?1:0);
        m_conf_mgr.set("key_car_type", !m_is_car_type?1:0);

        // Email is checked before the billing key, so a user missing both goes to the email screen
        // first.
        if ( m_app_mgr.m_data_mgr.m_obj_bill_info.email.equals("")){
            Intent intent = new Intent(this, ActivityEmail.class);
            startActivity(intent);
        }else if( m_data_mgr.m_obj_bill_info.billkey.equals("")){
            Intent intent = new Intent(this, ActivitySetCard.class);
            startActivity(intent);
        }else{
            onCheckRecommender();
        }
    }

    private void onCheckRecommender(){
        // Marks first-run setup as done, then opens ActivityLoading; the flags clear activities
        // above an existing loading screen instead of stacking a new one.
        m_conf_mgr.set("key_first_app_start", true);

        Intent intent = new Intent(this, ActivityLoading.class);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
        startActivity(intent);
    }

    /**
     * Back does not close this screen; it shows the exit prompt, the same as the toolbar button.
     */
    @Override
    public void onBackPressed() {


        AlertAppExit(this);
    }

    public void Ask_toolbar_backbutton(){

        AlertAppExit(this);
    }
}
