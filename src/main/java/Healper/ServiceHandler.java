/*
 * Performs a blocking GET with a fresh Apache HTTP client for each call and returns the body as a
 * string, so callers run it off the UI thread and treat null as failure.
 */
package Healper;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Blocking HTTP calls for the screens' background tasks.
 */
public class ServiceHandler {

    public final static int GET = 1;

    /**
     * Sends a GET to url and returns the response body, or null when the request fails or the
     * method is not GET.
     */
    public String makeServiceCall(String url, int method) {
        // Only GET (1) is handled; any other method value returns null without sending a request.
        if (method != GET) {
            return null;
        }
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            return EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            // Every failure, from an unreachable host to an unreadable body, is logged and becomes
            // null, so callers can't tell the causes apart.
            Log.e("ServiceHandler", "" + e.getMessage());
            return null;
        } finally {
            // Runs on success and on failure, releasing the connection of this one-use client.
            client.getConnectionManager().shutdown();
        }
    }
}
