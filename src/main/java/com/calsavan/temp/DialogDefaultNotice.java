/*
 * A plain Dialog, not an activity, that shows a title, a message and one or two buttons whose
 * click handlers the caller supplies. Each constructor stores the texts and listeners and sets
 * m_is_single. onCreate then dims the window, applies the layout, hides the right button area in
 * single mode, and wires up the stored texts and listeners. The dialog cannot be canceled and
 * ignores the back key, so closing it is left to the button listeners or the caller.
 */
package com.calsavan.temp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogDefaultNotice extends Dialog {

    private String mTitle, mContent, mStrLeft, mStrRight;

    private Button m_btn_def_set;
    private TextView m_tv_def_title, m_tv_def_contents;
    private Button m_btn_private_close;

    private View.OnClickListener mLeftClickListener, mRightClickListener;
    private View mViewEmpty;
    //좌우 버튼으로 구성되어 있고 클릭 이벤트를 구현할 Dialog
    public DialogDefaultNotice(Context context, String strTitle, String strContent, String strStrLeft, String strStrRight,
                               View.OnClickListener singleListener, View.OnClickListener rListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mTitle = strTitle;
        this.mContent = strContent;
        this.mStrLeft = strStrLeft;
        this.mStrRight = strStrRight;
        this.mLeftClickListener = singleListener;
        this.mRightClickListener = rListener;
        // In this constructor a null right listener switches to single-button mode, which hides
        // the right button even when strStrRight is given.
        if(rListener == null){
            m_is_single = true;
        }else{
            m_is_single = false;
        }
    }

    /**
     * This field is declared after the first constructor, but as a field initializer it runs
     * before every constructor body, so the value each constructor sets is kept.
     */
    private boolean m_is_single = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window gets a fresh LayoutParams carrying only FLAG_DIM_BEHIND, with dimAmount 0.8
        // darkening whatever lies behind the dialog.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;

        getWindow().setAttributes(layoutParams);

        setContentView(R.layout.dialog_default_notice);

        m_tv_def_title = (TextView)findViewById(R.id.tv_dlg_title);
        m_tv_def_contents = (TextView)findViewById(R.id.tv_dlg_body);
        m_btn_def_set = (Button)findViewById(R.id.btn_dlg_ok);
        m_btn_private_close =(Button)findViewById(R.id.btn_dlg_cancel);
        mViewEmpty = findViewById(R.id.view_empty);

        LinearLayout lay_dlg_left = (LinearLayout)findViewById(R.id.lay_dlg_left);
        LinearLayout lay_dlg_right = (LinearLayout)findViewById(R.id.lay_dlg_right);
        if(m_is_single) {
            lay_dlg_right.setVisibility(View.GONE);
            mViewEmpty.setVisibility(View.GONE);
        }else {
            lay_dlg_right.setVisibility(View.VISIBLE);
            mViewEmpty.setVisibility(View.VISIBLE);
        }

        setCancelable(false);

        m_tv_def_title.setText(mTitle);
        m_tv_def_contents.setText(mContent);
        m_btn_def_set.setText(mStrLeft);
        m_btn_private_close.setText(mStrRight);
        // The left listener goes on btn_dlg_ok and the right one on btn_dlg_cancel. In single mode
        // the right listener is null and its button is hidden.
        m_btn_def_set.setOnClickListener(mLeftClickListener);
        m_btn_private_close.setOnClickListener(mRightClickListener);

    }

    @Override
    public void onBackPressed() {
        // 뒤로가기로 닫히지 않도록 무시
    }


    //버튼이 1개이고 클릭이벤트가 있는 다이얼로그
    public DialogDefaultNotice(Context context, String strContent, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Fixes the title and the button text, and leaves the right listener null.
        this.mTitle = "알림";
        this.mContent = strContent;
        this.mStrLeft = "확인";
        this.mStrRight = "";
        this.mLeftClickListener = singleListener;
        m_is_single = true;
    }

    //버튼이 1개이고 클릭이벤트가 있는 다이얼로그
    //입력 타이틀 있어야 하고 버튼 텍스트 바꿀수 있음
    public DialogDefaultNotice(Context context, String strTitle, String strContent, String strStrLeft, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mTitle = strTitle;
        this.mContent = strContent;
        this.mStrLeft = strStrLeft;
        this.mStrRight = "";
        this.mLeftClickListener = singleListener;
        m_is_single = true;
    }

    //버튼이 2개이고 버튼에 대한 텍스트가 고정이며 왼쪽, 오른쪽 클릭에 대한 리스너를 받음
    public DialogDefaultNotice(Context context, String strTitle, String strContent, View.OnClickListener lListener, View.OnClickListener rListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.mTitle = strTitle;
        this.mContent = strContent;
        // Here both buttons are shown with whatever listeners are passed, even null ones, because
        // m_is_single is set to false without a check.
        this.mStrLeft = "설정변경";
        this.mStrRight = "확인닫기";
        this.mLeftClickListener = lListener;
        this.mRightClickListener = rListener;
        m_is_single = false;
    }

}
