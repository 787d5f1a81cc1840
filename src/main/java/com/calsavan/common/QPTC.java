package com.calsavan.common;

/**
 * Event ids are grouped by thousands: 1000s for network and position input, 2000s for errors,
 * 3000s for server data and screen events, and 4000 for service setup. A trailing comment names
 * the payload type sent with its id.
 */
public class QPTC {

    /**
     * Activity Event QPTC
     */
    public static final short EVENT_GPS_INFO = 1001;          //Param --->  Data Type : Location
    public static final short EVENT_WPS_INFO = 1002;          //Param --->  Data Type : Bluetooth ScanList (MAC 정보 및 Signal-strength)
    public static final short EVENT_NETWORK_INFO = 1000;      //Param --->  Data Type : none
    public static final short EVENT_NETWORK_ERROR = 2000;     //Param --->  Data Type : none
    public static final short EVENT_ERROR = 2001;             //Param --->  Data Type : none
    public static final short EVENT_SET_SERVICE = 4000;       //Param --->  Data Type : none
    public static final short EVENT_CUSTOMER_INFO = 3000;     //Param --->  Data Type : CustomerInfo
    public static final short EVENT_SING_CHECK = 3001;        //Param --->  Data Type : none
    public static final short EVENT_SING = 3002;              //Param --->  Data Type : none
    public static final short EVENT_REQUEST_INFO = 3003;      //Param --->  Data Type : RequestInfo
    public static final short EVENT_COST_INQ = 3004;          //Param --->  Data Type : CostInqInfo
    public static final short EVENT_FINDRIDER_INFO = 3005;    //Param --->  Data Type : FindRiderInfo
    public static final short EVENT_MILAGE_INFO = 3006;       //Param --->  Data Type : MileageInfo
    public static final short EVENT_MILAGE_LIST = 3007;       //Param --->  Data Type : MileageList->MileageInfo(list)
    public static final short EVENT_ORDER_INFO = 3008;        //Param --->  Data Type : ArrayList<OrderInfo>();
    public static final short EVENT_MAP_MOVE = 3009;          //Param --->  Data Type : Map Move
    /**
     * The LOCATION ids are not consecutive (3010, 3013, 3014), so range checks over them must not
     * assume adjacent values.
     */
    public static final short EVENT_LOCATION0 = 3010;
    public static final short EVENT_APPVERSION = 3011;
    public static final short EVENT_MILAGE_DEL = 3012;
    public static final short EVENT_LOCATION1 = 3013;
    public static final short EVENT_LOCATION2 = 3014;

    public static final short EVENT_ORDER_CANCEL_FINISH = 3015;
    public static final short EVENT_ORDER_SCROLLING = 3016;          //Param --->  Data Type : get Scroll Event
    public static final short EVENT_ORDER_ANIMATION_START = 3017;
    public static final short EVENT_ORDER_ANIMATION_END = 3018;
}
