/*
 * Callback for HTTP results, with a shared HttpManager singleton constant.
 */
package com.calsavan.http;

import android.os.Message;

public interface IHttpEvent {
    public void onReceiveEvent(Message msg, Procedure procedure);
    public HttpManager mHttp = HttpManager.getInstance();
}
