/*
 * Routes HTTP work: SendManager builds URLs and card bodies, background tasks run the requests,
 * and one shared Handler passes each result with its Procedure to ReceiveManager. CardTaskManager
 * sets Message.what to the Procedure ordinal, which handleMessage turns back with
 * Procedure.values().
 */
package com.calsavan.http;

import android.os.Handler;
import android.os.Message;

import java.net.URL;

public class HttpManager {
    private static HttpManager instance = null;

    private ReceiveManager receive;
    private SendManager send;

    /**
     * Created lazily; init fills receive and send right after construction, before the instance is
     * returned.
     */
    public static HttpManager getInstance() {
        if(instance == null) {
            instance = new HttpManager();
            instance.init();
        }
        return instance;
    }

    private void init() {
        receive = ReceiveManager.getInstance();
        send = SendManager.getInstance();
    }

    public URL get(Procedure procedure, String... args) {
        return send.get(procedure, args);
    }

    /**
     * No args, no error short-circuit and no retry flag.
     */
    public void send(Procedure procedure) {
        exec(procedure, false, false, get(procedure));
    }

    public void send(Procedure procedure, boolean err_proc, String... args) {
        exec(procedure, err_proc, false, get(procedure, args));
    }

    /**
     * retry is passed to TaskManager; err_proc stays false here.
     */
    public void send(Procedure procedure, boolean retry, URL... url) {
        exec(procedure, false, retry, url);
    }

    public void send_daum(Procedure procedure, URL... url) {
        execdaum(procedure, url);
    }

    public URL cardget(Procedure procedure) {
        return send.cardget(procedure);
    }

    public void onCardSend(Procedure procedure, boolean err_proc, String... args) {
        // The card path posts a body built from args to the URL from cardget.
        execcard(procedure, err_proc, send.CardBodyformat(args), cardget(procedure));
    }


    public void onCardNotFormatSend(Procedure procedure, boolean err_proc, String... args) {
        execcard(procedure, err_proc, send.CardBodyNotformat(args), cardget(procedure));
    }

    private void exec(Procedure procedure, boolean err_proc, boolean retry, URL... url) {
        new TaskManager(procedure, err_proc, handler, retry).execute(url);
    }

    private void execcard(Procedure procedure, boolean err_proc, String args, URL... url) {
        new CardTaskManager(procedure, err_proc, handler, args).execute(url);
    }

    private void execdaum(Procedure procedure, URL... url) {
        new TaskManagerDaum(procedure, handler).execute(url);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates HttpManager, so the
     * first getInstance call must run on a thread that has one; results are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Procedure proc = Procedure.values()[msg.what];
            receive.recv(proc, (String) msg.obj);
        }
    };
}
