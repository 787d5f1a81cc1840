/*
 * Offers either a gift or a referral event, depending on the logged-in customer's record in
 * m_data_mgr.m_obj_login. onInit picks the text from nUseCnt, nFirstDay and nFreebise. The OK
 * button either sends the ie_SetCustomerFreebies request or opens DialogRecommendType for a
 * result. onReceiveEvent handles the reply to the request, and onActivityResult shares the invite
 * either by MMS, after downloading an image, or through sendKaKaoLink.
 */
package com.calsavan.temp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsavan.downloader.ImageDownload;
import com.calsavan.http.Procedure;

public class DialogFreebies extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for DialogRecommendType, matched in onActivityResult.
     */
    private final static int REQUEST_RECOMMEND_UPDATE = 305;
    private TextView m_tv_body = null;
    private TextView m_tv_type_01 = null;
    private TextView m_tv_type_02 = null;
    private Button m_btn_ok = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_freebies);
        setTitle("");

        onInit();
    }

    private void onInit() {
        m_btn_ok = (Button)findViewById(R.id.btn_dlg_ok);
        m_tv_body = (TextView)findViewById(R.id.tv_dlg_body);
        m_tv_type_01 = (TextView)findViewById(R.id.tv_dlg_type_01);
        m_tv_type_02 = (TextView)findViewById(R.id.tv_dlg_type_02);

        // A customer counts as a user only when nUseCnt is above 0 and nFirstDay is at most 93.
        // For example, nUseCnt 2 with nFirstDay 100 falls through to the non-user text.
        if(m_data_mgr.m_obj_login.nUseCnt > 0 && m_data_mgr.m_obj_login.nFirstDay <= 93) {
            // 사용고객
            if(m_data_mgr.m_obj_login.nFreebise > 0) {
                // 발급 받았음
                m_btn_ok.setText("추천하기 이벤트 참여하기");
                m_tv_body.setText("▷사은품 수령 고객이십니다.◁\n"
                + "▷사은품 증정(발송됨)◁"
                );
                // The two type views are shown one at a time: type_01 goes with the referral
                // button and type_02 with the gift request.
                m_tv_type_01.setVisibility(View.VISIBLE);
                m_tv_type_02.setVisibility(View.GONE);
            } else {
                // 발급 못받음
                m_btn_ok.setText("사은품 신청하기(1~3일이내 발송)");
                m_tv_body.setText("어플 신규설치 후 콜 이용해주셔서\n"
                        + "감사드립니다.\n"
                        + "▷축하◁사은품 증정"
                );
                m_tv_type_01.setVisibility(View.GONE);
                m_tv_type_02.setVisibility(View.VISIBLE);
            }
        } else {
            // 미사용고객
            m_btn_ok.setText("추천하기 이벤트 참여하기");
            m_tv_body.setText("어플 설치 후 (3개월 이내)\n"
                    + "콜 이용고객만 신청가능합니다."
            );
            m_tv_type_01.setVisibility(View.VISIBLE);
            m_tv_type_02.setVisibility(View.GONE);
        }
        m_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The request is sent when nUseCnt > 0, nFirstDay <= 93 and nothing has been
                // issued, the case the screen offers the gift. Every other case opens the
                // recommend-type picker.
                if(m_data_mgr.m_obj_login.nUseCnt > 0 && m_data_mgr.m_obj_login.nFirstDay <= 93 && m_data_mgr.m_obj_login.nFreebise <= 0) {
                    // The progress indicator stays up until onReceiveEvent gets either the reply
                    // or EXCEPTION.
                    showProgress();
                    m_app_mgr.m_http_mgr.send(Procedure.ie_SetCustomerFreebies, true,
                            "_AppCode=YOUR_APP_CODE",
                            "_CustomerID="+m_data_mgr.m_obj_login.CustomerID);
                } else {
                    Intent intent = new Intent(DialogFreebies.this, DialogRecommendType.class);
                    startActivityForResult(intent, REQUEST_RECOMMEND_UPDATE);
                }
            }
        });
        findViewById(R.id.btn_dlg_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void onReceiveEvent(Message msg, Procedure procedure) {
        switch (procedure) {
            case ie_SetCustomerFreebies:
                hideProgress();
                // On success the server's message in msg.obj is shown. nFreebise is also raised
                // locally, so a later opening of this screen takes the already-issued branch.
                m_app_mgr.onOpenAlert(this, msg.obj.toString());
                m_data_mgr.m_obj_login.nFreebise++;
                finish();
                break;
            case EXCEPTION:
                // On an exception only the progress indicator is hidden, and the screen stays open
                // so the user can press OK again.
                hideProgress();
                break;
            default:
                super.onReceiveEvent(msg, procedure);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled picker returns here without finishing, which leaves this screen open.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_RECOMMEND_UPDATE:
                // MMS is matched exactly, so any other returned type, including a differently
                // cased one, goes to the KakaoTalk link.
                if (data.getStringExtra("key_recommend_type").equals("MMS")) {
                    // The image is saved to and read from a fixed path under external storage,
                    // coop/coop.jpg.
                    final String file_path = Environment.getExternalStorageDirectory().toString() + "/coop/coop.jpg";
                    // SendMMS runs once the download has ended, off the main thread. If the
                    // download fails, it is only logged and sending still goes ahead.
                    ImageDownload task = new ImageDownload() {
                        @Override
                        protected void onPostExecute(Void result) {
                            SendMMS(file_path);
                        }
                    };
                    String urlImage = "http://download.example/coop/coop.jpg";
                    task.execute(urlImage);
                } else {
                    sendKaKaoLink();
                }
                // finish runs right after the download starts, so SendMMS is called from the
                // callback after this activity has begun finishing.
                finish();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
