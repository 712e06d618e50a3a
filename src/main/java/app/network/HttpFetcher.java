/*
 * Performs an HTTPS GET on a new background thread and hands either the whole body or the failure
 * to a ResponseListener. The listener is called on that worker thread, not on the caller's thread.
 */
package app.network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.support.Logger;

public class HttpFetcher {

    /**
     * synchronized only guards starting the thread, so the fetches themselves run concurrently.
     */
    public static synchronized void fetch(final String url, final ResponseListener listener){

        new Thread(new Runnable() {


            @Override
            public void run() {
                try {

                    URL uri = new URL(url);
                    // The cast fails for a non-HTTPS URL, and that ClassCastException reaches
                    // onError like any other error.
                    HttpsURLConnection conn = (HttpsURLConnection) uri.openConnection();
                    conn.setUseCaches(false);
                    conn.setReadTimeout(20000);
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("GET");

                    int responseCode = conn.getResponseCode();
                    Logger.logValue("status=" + responseCode);

                    // For status codes of 400 and above, getInputStream throws, so error bodies
                    // never reach onResponse.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    for(;;) {
                        String line = bufferedReader.readLine();
                        if(line == null) break;
                        // readLine strips line breaks, so the lines are joined with nothing
                        // between them.
                        sb.append(line);
                    }
                    bufferedReader.close();

                    String response = sb.toString();
                    Logger.logValue(response);
                    if(listener != null){

                        listener.onResponse(response);
                    }

                }
                catch (Exception e) {

                    Logger.logException(e);
                    if(listener != null){

                        listener.onError(e);
                    }
                }

            }
        }).start();

    }


}
