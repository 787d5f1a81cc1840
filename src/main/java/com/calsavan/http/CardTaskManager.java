/*
 * Runs a form-encoded POST in the background with the stored body, retrying on failure when
 * allowed, and hands the reply text to a Handler on the UI thread. doInBackground posts to each
 * non-null URL and keeps the last reply. onPostExecute wraps that reply in a Message whose what is
 * the Procedure's ordinal. A failure yields an empty string, which is still delivered.
 */
package com.calsavan.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class CardTaskManager extends AsyncTask<URL, Integer, String> {
    private static final String CHARSET_NAME = "UTF-8";

    private static final int RECONNECT_COUNT = 10;
    private static final int TIMEOUT_CONNECT = 4000;
    private static final int TIMEOUT_READ = 4000;
    private static final int RECONNECT_SLEEP = 2000;

    private String body;
    private boolean noRetry;
    private Handler post;
    private Procedure proc;

    public CardTaskManager(Procedure procedure, Handler handler, String bodynew) {
        proc = procedure;
        post = handler;
        body = bodynew;
        // This constructor never retries: the first failure returns an empty string.
        noRetry = true;
    }

    /**
     * err_proc becomes noRetry: true makes a failure return an empty string at once, false retries
     * after a pause.
     */
    public CardTaskManager(Procedure procedure, boolean err_proc, Handler handler, String bodynew) {
        proc = procedure;
        post = handler;
        body = bodynew;
        noRetry = err_proc;
    }

    /**
     * The local body shadows the field: the field holds the request text, while the local gathers
     * the reply.
     */
    protected String doInBackground(URL... urls) {
        String body = "";

        int count = 0;
        HttpURLConnection urlConn = null;
        for(; ; ) {
            try {
                // Every non-null URL gets the same request and each reply replaces the last, so
                // only the final URL's reply is returned; a failure on any URL restarts the whole
                // list on retry.
                for(URL url : urls) {
                    if(url == null) continue;

                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setConnectTimeout(TIMEOUT_CONNECT);
                    urlConn.setReadTimeout(TIMEOUT_READ);
                    urlConn.setDefaultUseCaches(false);
                    urlConn.setDoInput(true);
                    urlConn.setDoOutput(true);
                    urlConn.setRequestMethod("POST");
                    urlConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

                    // Connect
                    urlConn.connect();

                    StringBuffer query = new StringBuffer();
                    query.append(this.body);

                    // Request
                    OutputStreamWriter outStream = new OutputStreamWriter(urlConn.getOutputStream(), CHARSET_NAME);
                    PrintWriter writer = new PrintWriter(outStream);
                    writer.write(query.toString());
                    writer.flush();

                    // Get Message
                    InputStreamReader inStream = new InputStreamReader(urlConn.getInputStream(), CHARSET_NAME);
                    BufferedReader in = new BufferedReader(inStream);

                    StringBuilder buffer = new StringBuilder();
                    // Each line gets a trailing newline, so even a one-line reply ends with a
                    // newline.
                    while((body = in.readLine()) != null) {
                        buffer.append(body + "\n");
                    }
                    body = buffer.toString();
                    in.close();
                    writer.close();
                    urlConn.disconnect();
                }
                // Reached only when every URL succeeded.
                break;
            } catch (Exception ex) {
                // The failed request's connection is let go before a retry or the give-up.
                if(urlConn != null) urlConn.disconnect();
                try {
                    if(noRetry) {
                        return "";
                    } else {
                        Thread.sleep(RECONNECT_SLEEP);
                    }
                } catch (InterruptedException ex2) {
                }
                // count++ compares before incrementing: failures 1 to 10 pass with count 0 to 9,
                // and the 11th sees 10 and returns empty, each after a 2 s pause.
                if(count++ >= RECONNECT_COUNT) {
                    return "";
                }
            }
        }

        return body;
    }

    /**
     * An empty string from a failure is not null, so it is still posted; what carries the
     * Procedure ordinal for the receiving Handler to map back.
     */
    protected void onPostExecute(String body) {
        if(body != null && post != null) {
            Message msg = new Message();
            msg.what = proc.ordinal();

            msg.obj = body;
            post.sendMessage(msg);
        }
    }
}
