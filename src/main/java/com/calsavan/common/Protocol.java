/*
 * Holds shared constants: a server address, enums naming the screens the app can switch between
 * and the options for an alert, and int codes from 0 to 5 that tag view handler messages such as
 * toast, alert, error and notice.
 */
package com.calsavan.common;

public class Protocol {

    public static final String HTTP_URL = "http://www.appserver.example/AppXml/version_1";

    /**
     * View 전환을 위한 명령
     */
    public static enum SCREEN_MODE {
        NONE,
        LOADING,
        ORDER,
        PROGRESS,
        FAVORITES,
        HISTORY,
        APP_EXIT,
        SETTING,
        MILEAGE,
        MANUAL,
        NOTICE
    }



    /**
     * View
     */
    public static enum ALERT_OPTION {
        NONE,
        EXIT
    }

    /**
     * View Handler Msg Type
     */
    public static final int VIEW_EVENT_TOAST = 0;
    public static final int VIEW_EVENT_ALERT = 1;
    public static final int VIEW_EVENT_ERROR = 2;
    public static final int VIEW_EVENT_NOTICE = 3;
    public static final int VIEW_EVENT_MEMO = 4;
    public static final int VIEW_EVENT_REC_UPDATE = 5;
}
