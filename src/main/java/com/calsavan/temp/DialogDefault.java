/*
 * Builds a general prompt screen from intent extras: a title, a body, an optional subtitle, an
 * optional two-part alert block and an optional text field whose hint comes from DlgInputText.
 * Each optional part is hidden when its extra is null or empty. OK returns the field's text as
 * DlgRetEditText with RESULT_OK, after an e-mail format check when DlgIsEMail is true. Cancel
 * closes without a result.
 */
package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsavan.common.Util;

public class DialogDefault extends BaseActivity implements View.OnClickListener {

    private TextView m_tv_title = null;
    private TextView m_tv_sub_title = null;
    private TextView m_tv_body = null;
    private EditText m_et_input = null;
    private LinearLayout m_lay_alert = null;
    private LinearLayout m_lay_sub_alert = null;
    private TextView m_tv_main_alert = null;
    private TextView m_tv_sub_alert = null;

    private boolean m_is_email = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_default);
        setTitle("");

        onInit();
    }

    private void onInit() {
        Intent intent = getIntent();
        // With no intent the screen closes before any view is looked up.
        if (intent == null){
            finish();
            return;
        }

        m_tv_title = (TextView) findViewById(R.id.tv_dlg_title);
        m_tv_sub_title = (TextView) findViewById(R.id.tv_dlg_sub_title);
        m_tv_body = (TextView) findViewById(R.id.tv_dlg_body);
        m_et_input = (EditText) findViewById(R.id.et_dlg_input);

        //alert 영역
        m_lay_alert = (LinearLayout) findViewById(R.id.lay_dlg_alert);
        m_lay_sub_alert = (LinearLayout) findViewById(R.id.lay_dlg_sub_alert);
        m_tv_main_alert = (TextView) findViewById(R.id.tv_dlg_main_alert);
        m_tv_sub_alert = (TextView) findViewById(R.id.tv_dlg_sub_alert);

        // Title and body keep the layout's text only when their extras are null. An empty string
        // still replaces that text, unlike the optional parts below.
        if (intent.getStringExtra("DlgTitle")!=null) m_tv_title.setText(intent.getStringExtra("DlgTitle"));
        if (intent.getStringExtra("DlgBody")!=null) m_tv_body.setText(intent.getStringExtra("DlgBody"));

        //sub title 추가
        String strSubTitle = intent.getStringExtra("DlgSubTitle");
        if(strSubTitle != null && !strSubTitle.equals("")){
            m_tv_sub_title.setText(strSubTitle);
        }else {
            m_tv_sub_title.setVisibility(View.GONE);    //subtitle숨김
        }

        //alert영역 추가
        String strMainAlert = intent.getStringExtra("DlgMainAlert");
        String strSubAlert = intent.getStringExtra("DlgSubAlert");

        // With the main alert empty and the sub alert set, only the sub alert row shows. With both
        // empty, lay_dlg_alert is hidden as a whole.
        if((strMainAlert != null && !strMainAlert.equals("")) || (strSubAlert != null && !strSubAlert.equals(""))){ //alert 영역에 데이터가 없으면 안보이도록 설정한다.

            //메인 alert가 안넘어 왔을 경우 처리 alert 안보이도록하고,
            if(strMainAlert != null && !strMainAlert.equals("")){
                m_tv_main_alert.setText(strMainAlert);
            }else{
                m_tv_main_alert.setVisibility(View.GONE);   //메인 alert 안보이도록 설정
            }

            //sub alert가 안넘어 왔을 경우 처리 alert 안보이도록한다.
            if(strSubAlert != null && !strSubAlert.equals("")){
                m_tv_sub_alert.setText(strSubAlert);
            }else{
                // The sub alert hides its whole layout, not just its TextView as the main alert
                // does.
                m_lay_sub_alert.setVisibility(View.GONE);   //서브 alert 안보이도록 설정
            }

        }else{
            m_lay_alert.setVisibility(View.GONE);   //alert 영역 안보이도록 설정
        }

        String strInputText = intent.getStringExtra("DlgInputText");
        // Without a hint the field is hidden but is still read on OK, so DlgRetEditText is put in
        // the result either way.
        if(strInputText != null && !strInputText.equals("")){
            m_et_input.setHint(strInputText);
            m_et_input.setVisibility(View.VISIBLE);
        }else {
            m_et_input.setVisibility(View.GONE);
        }
        // With DlgIsEMail set, OK refuses input that Util.CheckEmailFormat rejects.
        m_is_email = intent.getBooleanExtra("DlgIsEMail", false);

        findViewById(R.id.btn_dlg_ok).setOnClickListener(this);
        findViewById(R.id.btn_dlg_cancel).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_dlg_ok) {
            onFinishResult();
        }else if(v.getId() == R.id.btn_dlg_cancel) {
            finish();
        }
    }

    private void onFinishResult() {
        // The format check runs only in e-mail mode. A failing address keeps the screen open with
        // a toast and sets no result.
        if(m_is_email && !Util.CheckEmailFormat(m_et_input.getText().toString())){
            Toast.makeText(getApplicationContext(), "이메일형식(abc@abc.abc)으로 입력해주세요", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intentReturn = new Intent();
        // The text is returned as typed, with no trimming.
        intentReturn.putExtra("DlgRetEditText", m_et_input.getText().toString());
        setResult(RESULT_OK, intentReturn);
        finish();
    }
}
