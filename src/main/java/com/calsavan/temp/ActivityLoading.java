/*
 * Runs the startup sequence as a chain of server requests: each reply arrives in onReceiveEvent,
 * and its handler sends the next request. On resume it checks permissions, fetches the FCM token
 * and asks for the app version. If the installed version is not older, it logs in by phone number,
 * then requests bill info and a record count, and finally either notices or the current order. The
 * order reply decides whether TempOrderCheckService runs and which screen opens. Shared state
 * lives in the inherited app, data and config managers, and any network exception ends the app
 * after an alert.
 */
package com.calsavan.temp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kakao.sdk.common.KakaoSdk;
import com.calsavan.common.Protocol;
import com.calsavan.common.Util;
import com.calsavan.http.Procedure;
import com.calsavan.service.BaseService;
import com.calsavan.service.TempOrderCheckService;

public class ActivityLoading extends BaseActivity {
    /**
     * Installed versionName, filled in by onEventGetVersion; it stays empty if the package lookup
     * fails.
     */
    private String m_app_version = "";
    /**
     * Preferences file holding the order delay flags written by saveDelay; it is separate from the
     * package-named file that getSavedPhoneNumber reads.
     */
    public static final String PREFS_NAME = "OrderIdPrefs";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_loading);

        KakaoSdk.init(this, getResources().getString(R.string.kakao_app_key));
    }

    /**
     * Requests the FCM token asynchronously and sends ie_GetAppVersion from the callback whether
     * or not that succeeds, so the version check always waits for the token attempt. On success
     * the token goes into m_fcm_token and the config. On failure m_fcm_token keeps its earlier
     * value, which onSendLogin still sends as RegID.
     */
    private void SettingGCM()
    {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>()
                {
                    @Override
                    public void onComplete(Task<String> task)
                    {
                        if(!task.isSuccessful())
                        {
                            Log.w("TEST_TAG", "Fetching FCM registration token failed", task.getException());


                            m_app_mgr.m_http_mgr.send(Procedure.ie_GetAppVersion
                                    , true
                                    , "APPCODE=YOUR_APP_CODE"
                            );

                            return;
                        }

                        m_fcm_token = task.getResult();
                        m_conf_mgr.set(R.string.key_fcm_token, m_fcm_token);

                        m_app_mgr.m_http_mgr.send(Procedure.ie_GetAppVersion
                                , true
                                , "APPCODE=YOUR_APP_CODE"
                        );

                    }
                });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Once an exit has been requested, by a back press or the error alert, every resume stops
        // the base service and kills the process instead of running the startup chain again.
        if(m_app_mgr.m_bAppExit)
        {
            stopService(new Intent(this, BaseService.class));
            onKillProcess();
            return;
        }
        // The database is initialized on every resume, before onStartApp starts the chain.
        m_app_mgr.initDB(this);

        onStartApp();
    }

    /**
     * Returns the number stored under phone_number in the package-named preferences, or an empty
     * string when none was saved.
     */
    private String getSavedPhoneNumber()
    {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        String number = prefs.getString("phone_number", "");
        return number;
    }

    @Override
    public void onReceiveEvent(Message msg, Procedure proc)
    {
        switch(proc)
        {
            case ie_GetAppVersion:    //버전 받기
                onEventGetVersion(msg);
                break;
            case ie_GetCustomerIDByCoop3:
                // A positive ret_cd continues the chain with the bill info request; zero or below
                // sends the user to ActivitySetPhone1 and the chain stops.
                if(m_data_mgr.m_obj_login.ret_cd > 0)
                {
                    onEventLogin(msg);
                } else
                {
                    Intent i = new Intent(this, ActivitySetPhone1.class);
                    startActivity(i);
                }
                break;
            case ie_GetCustomerBillInfo:
                onEventBillInfo();
                break;
            case ie_GetCustomerRecCnt:
                onEventAppStart();
                break;
            case ie_GetNowOrder:
                onEventGetOrder();
                break;
            case ie_GetNotice:
                m_app_mgr.changeScreenMode(Protocol.SCREEN_MODE.NOTICE, this);
                break;
            case EXCEPTION:
                // A network failure at any step of startup is fatal: the alert cannot be
                // cancelled, and its only button marks the app for exit and kills the process.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.alert_title);
                builder.setMessage(R.string.alert_network_msg);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        m_app_mgr.m_bAppExit = true;
                        onKillProcess();
                    }
                });
                // The alert is not shown while the activity is finishing, because a dialog
                // attached to a finishing activity can fail with a window error.
                if(!isFinishing())
                    builder.show();
                break;
            default:
                super.onReceiveEvent(msg, proc);
                break;
        }
    }

    private void onEventGetVersion(Message msg)//버전 체크
    {
        //설치된 버전이 서버 버전보다 낮으면 업데이트 안내

        m_app_mgr.m_str_num = getSavedPhoneNumber();
        // A saved number is used first, then the device number. If both are empty the user is sent
        // to enter one, and the chain stops before the version check.
        if(m_app_mgr.m_str_num.equals(""))
        {
            m_app_mgr.m_str_num = Util.getPhoneNumber(this);
            if(m_app_mgr.m_str_num.equals(""))
            {
                Intent i = new Intent(this, ActivitySetPhone1.class);
                startActivity(i);
                return;
            }
        }

        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            m_app_version = packageInfo.versionName;
        } catch(PackageManager.NameNotFoundException e)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.alert_title);
            builder.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
            builder.setMessage(R.string.loading_not_version);

            builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    m_app_mgr.m_bAppExit = true;
                    stopService(new Intent(ActivityLoading.this, BaseService.class));
                    onKillProcess();
                }
            });
        }

        // Versions are compared part by part as integers, a missing part counting as 0, e.g.
        // "1.6.10" is newer than "1.6.9". A part that is not a number throws NumberFormatException.
        String[] app_version = m_app_version.split("\\.");
        String[] remote_version = m_data_mgr.m_obj_version.VERSION.split("\\.");
        int compare = 0;
        for(int i = 0; compare == 0 && i < Math.max(app_version.length, remote_version.length); i++)
            compare = Integer.compare(i < app_version.length ? Integer.parseInt(app_version[i]) : 0,
                    i < remote_version.length ? Integer.parseInt(remote_version[i]) : 0);
        // Equal or newer installed versions go on to login; for example 1.6.10 against 1.6.9
        // proceeds, and 1.6 against 1.6.0 counts as equal. An older version stops the chain at the
        // update prompt.
        if(compare >= 0)
        {
            onSendLogin();
        } else
        {
            hideProgress();

            onOnlyUpdate();
        }
    }

    /**
     * Shows an update prompt that cannot be cancelled and has one button, which opens the app's
     * store listing.
     */
    private void onOnlyUpdate()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.loading_update_alert);
        builder.setMessage(R.string.loading_update_body);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(String.format("market://details?id=%s", getPackageName())));
                try {
                    startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    // No store app: the store's web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", getPackageName()))));
                }
            }
        });
        builder.show();
    }

    private void onSendLogin()
    {
        // Stores the current token again before login, then sends it as RegID along with the phone
        // number chosen in onEventGetVersion.
        m_conf_mgr.set(R.string.key_fcm_token, m_fcm_token);
        m_app_mgr.m_http_mgr.send(Procedure.ie_GetCustomerIDByCoop3, true,
                "AppCode=YOUR_APP_CODE",
                "CHP=" + m_app_mgr.m_str_num,
                "AppType=0",
                "PhoneType=0",
                "RegID=" + m_fcm_token);
    }

    private void onEventLogin(Message msg)
    {
        // Uses the CustomerID that the login reply stored in m_obj_login.
        m_app_mgr.m_http_mgr.send(Procedure.ie_GetCustomerBillInfo, true, "AppCode=YOUR_APP_CODE", "CustomerID=" + m_data_mgr.m_obj_login.CustomerID);

    }

    private void onEventBillInfo()
    {
        m_app_mgr.m_http_mgr.send(Procedure.ie_GetCustomerRecCnt, true
                , "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID
        );
    }

    private void onEventAppStart()
    {
        // A true key_first_app_start continues startup. False or unset opens ActivityAgreement,
        // and the chain stops here.
        boolean is_first_start = m_conf_mgr.get("key_first_app_start", false);
        if(is_first_start)
        {
            Runnable serviceTask = new Runnable()
            {
                public void run()
                {
                    stopService(new Intent(ActivityLoading.this, BaseService.class));
                    startService(new Intent(ActivityLoading.this, BaseService.class));
                }
            };

            Runnable task = new Runnable()
            {
                public void run()
                {
                    // An intent flagged KeyActivityNotice asks for notices, but only when the
                    // customer id is non-zero; with id 0 nothing is sent and the chain ends.
                    boolean isNoticeOpen = getIntent().getBooleanExtra("KeyActivityNotice", false);
                    if(isNoticeOpen)
                    {
                        if(m_data_mgr.m_obj_login.CustomerID != 0)
                            m_app_mgr.m_http_mgr.send(Procedure.ie_GetNotice, true
                                    , "_AppCode=YOUR_APP_CODE"
                                    , "_CustomerID=" + m_data_mgr.m_obj_login.CustomerID
                            );
                    } else
                    {
                        m_app_mgr.m_http_mgr.send(Procedure.ie_GetNowOrder, true
                                , "AppCode=YOUR_APP_CODE"
                                , "CustomerID=" + m_data_mgr.m_obj_login.CustomerID
                        );
                    }

                }
            };

            // Both handlers use this thread's looper: the service restart is posted to run at once
            // and the next request one second later.
            Handler handler = new Handler();
            handler.postDelayed(serviceTask, 0);

            Handler handler1 = new Handler();
            handler1.postDelayed(task, 1 * 1000);
        } else
        {
            Intent i = new Intent(this, ActivityAgreement.class);
            startActivity(i);
        }
    }

    private void onEventGetOrder()
    {
        // Counts every returned entry, including entries whose OrderID is 0.
        m_app_mgr.m_n_order_cnt = m_data_mgr.m_obj_order_state.getList().size();
        boolean isOrder = false;

        for(int i = 0; i < m_data_mgr.m_obj_order_state.getList().size(); ++i)
        {
            // Any entry with a non-zero OrderID marks an active order. This method only sets these
            // flags and never clears them.
            if(m_data_mgr.m_obj_order_state.getList().get(i).OrderID != 0)
            {
                m_app_mgr.m_flag_check_order = true;
                m_app_mgr.m_is_order_request = true;
                isOrder = true;
            }
        }

        if(isOrder)
        {
            // If the checker is already running it is stopped and started again rather than left
            // as is.
            boolean isRunningSe = isServiceRunning("com.calsavan.service.TempOrderCheckService");
            if(isRunningSe)
            {
                stopService(new Intent(this, TempOrderCheckService.class));
                startService(new Intent(this, TempOrderCheckService.class));

            } else
            {
                startService(new Intent(this, TempOrderCheckService.class));
            }
            m_app_mgr.changeScreenMode(Protocol.SCREEN_MODE.PROGRESS, this);
        } else
        {
            // With no active order, the delay flags in memory and their saved copies in
            // OrderIdPrefs are all reset to false before the order screen opens.
            m_app_mgr.m_is_order_delay_5 = false;
            m_app_mgr.m_is_order_delay_10 = false;
            m_app_mgr.m_is_order_delay_15 = false;
            m_app_mgr.m_is_order_delay_25 = false;

            saveDelay(getString(R.string.key_delay_5), false);
            saveDelay(getString(R.string.key_delay_10), false);
            saveDelay(getString(R.string.key_delay_15), false);
            saveDelay(getString(R.string.key_delay_25), false);

            m_app_mgr.changeScreenMode(Protocol.SCREEN_MODE.ORDER, this);
        }
    }

    /**
     * commit writes synchronously, so each flag is on disk before the screen change that follows
     * it.
     */
    public void saveDelay(String key, boolean value)
    {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // A back press on this screen always marks the app for exit, stops the base service and
        // kills the process.
        m_app_mgr.m_bAppExit = true;
        if(m_app_mgr.m_bAppExit)
        {
            stopService(new Intent(this, BaseService.class));
            onKillProcess();
        }
    }


    /**
     * Scans the running services for an exact match on the class name and returns false when none
     * matches.
     */
    @Override
    public Boolean isServiceRunning(String serviceName)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for(ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if(serviceName.equals(serviceInfo.service.getClassName()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Stops at the first permission check that returns false, so the rest of startup runs only
     * after all five pass; the next resume starts again from the first check.
     */
    private void onStartApp()
    {
        if(!m_app_mgr.onPermissionCheck(Manifest.permission.POST_NOTIFICATIONS, PERMISSIONS_REQUEST_POST_NOTIFICATIONS))
            return;

        if(!m_app_mgr.onPermissionCheck(Manifest.permission.READ_PHONE_NUMBERS, PERMISSION_REQUEST_READ_PHONE))
            return;

        if(!m_app_mgr.onPermissionCheck(Manifest.permission.READ_PHONE_STATE, PERMISSIONS_REQUEST_READ_PHONE_STATE))
            return;

        if(!m_app_mgr.onPermissionCheck(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSIONS_REQUEST_ACCESS_LOCATION))
            return;

        if(!m_app_mgr.onPermissionCheck(Manifest.permission.CALL_PHONE, PERMISSIONS_REQUEST_ACTION_CALL))
            return;

        // The phone agreement dialog opens when the stored flag is 0, which includes unset, but
        // startup goes on to the token request without waiting for it.
        int flag_agree_phone = m_conf_mgr.get(getString(R.string.key_agree_phone), 0);
        if(flag_agree_phone == 0)
        {
            Intent agree_phone = new Intent(this, DialogAgreePhone.class);
            startActivity(agree_phone);
        }

        SettingGCM();

    }
}
