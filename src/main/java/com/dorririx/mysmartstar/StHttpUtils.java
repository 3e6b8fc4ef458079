/*
 * Sends one GET or POST request with HttpURLConnection and hands the response stream to a
 * HttpResponseResolver. Both methods attach the shared server's cookie when it is non-empty and
 * save the Set-Cookie header the response returns. The result is the resolver's answer, or false
 * if anything throws, and an opened connection is disconnected in finally.
 */
package com.dorririx.mysmartstar;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StHttpUtils {

    public static boolean httpSendGetRequest(String stringUrl, boolean useCache, boolean followRedirects,
                                             int connectTimeout, int readTimeout,
                                             HttpResponseResolver resolver) {
        boolean result = true;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(stringUrl);
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            conn.setUseCaches(useCache);
            conn.setInstanceFollowRedirects(followRedirects);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            // An empty cookie means there is no session yet, so no header is sent.
            if (!StApplication.getHttpServer().getCookie().isEmpty())
                conn.setRequestProperty("Cookie", StApplication.getHttpServer().getCookie());

            // Throws for error statuses such as 404, which ends in a false result.
            InputStream is = conn.getInputStream();

            // Saved before resolving; getHeaderField returns only the last Set-Cookie if several
            // are sent.
            StApplication.getHttpServer().setCookie(conn.getHeaderField("Set-Cookie"));
            result = resolver.resolver(is);

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (conn != null)
                conn.disconnect();
            return result;
        }
    }

    public static boolean httpSendPostRequest(String stringUrl, boolean useCache, boolean followRedirects,
                                              int connectTimeout, int readTimeout, String data,
                                              HttpResponseResolver resolver) {

        boolean result = true;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(stringUrl);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Needed before getOutputStream so the request can send a body.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(useCache);
            conn.setInstanceFollowRedirects(followRedirects);
            if (!StApplication.getHttpServer().getCookie().isEmpty()) {
                conn.setRequestProperty("Cookie", StApplication.getHttpServer().getCookie());
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char, so map the UTF-8 bytes one per char
            data = new String(data.getBytes("utf-8"), "iso-8859-1");
            // E.g. "é" becomes two chars, each written as one byte, which gives its two UTF-8
            // bytes.
            out.writeBytes(data);

            out.flush();
            // Closing ends the body before the response is read.
            out.close();

            StLog.d("POST", stringUrl);

            InputStream is = conn.getInputStream();

            // Same cookie handling as in the GET request.
            StApplication.getHttpServer().setCookie(conn.getHeaderField("Set-Cookie"));
            result = resolver.resolver(is);

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (conn != null)
                conn.disconnect();
            return result;
        }
    }

}
