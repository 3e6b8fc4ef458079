/*
 * Logs in to a remote web service and reads the user's device list from it. doLogin drives the
 * chain: genLoginPostData pads and RSA-encrypts the password, the POST reply is parsed as JSON,
 * and on success a second GET's HTML lines go to getSN, which stores name/sn pairs through
 * setUserInfo. getCaptcha separately fetches the captcha image the login form needs. Results reach
 * the caller only through the HttpLoginResult and HttpGetCaptcha callbacks.
 */
package com.dorririx.mysmartstar;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DorriRix extends StHttpServer {
    /**
     * Modulus and public exponent as decimal strings; genLoginPostData rebuilds the public key
     * from them on every login.
     */
    public static final String RSA_PUBLIC_N = "101312939076328547543031924092794417554080067206703533872551190400993328996914051675253444819661165156188062350375046272074216860173740014915751457589494886809565710535487728703762060689709194181378249721789847361283026855665424825369767856583253276258572982778652556903667593640116552811921929482614714135541";
    public static final String RSA_PUBLIC_E = "65537";
    /**
     * Builds a PKCS#1 v1.5 type-2 block the size of the modulus: 0x00, 0x02, nonzero random bytes,
     * 0x00, then the UTF-8 message right-aligned. With a 1024-bit modulus ns is 128; for "abc" the
     * text fills 125..127, the separator sits at 124, random bytes fill 2..123, then 2 at index 1
     * and 0 at index 0.
     */
    private static byte[] pkcs1pad2(String org, RSAPublicKey pubKey) {
        byte[] encoded_params = null;
        BigInteger n = pubKey.getModulus();
        int ns = (n.bitLength() + 7) >> 3;
        // Eleven bytes of overhead: three marker bytes plus at least eight random padding bytes.
        if (ns < org.length() + 11) {
            StLog.d("pkcs1pad2", "Message too long for RSA");
            return null;
        } else {
            byte[] ret = new byte[ns];
            // Walks the string from its last char and fills ret from the end backwards, so the
            // message always ends on the block's last byte.
            for (int i = org.length() - 1; i >= 0 && ns > 0;) {
                // 此处采用的是 UTF-8 编码
                int c = org.codePointAt(i--);
                if (c < 0x80) {
                    ret[--ns] = (byte) c;
                } else if ((c > 0x7f) && (c < 0x800)) {
                    ret[--ns] = (byte) (0x80 | (c & 63));
                    ret[--ns] = (byte) (0xc0 | (c >> 6));
                } else {
                    ret[--ns] = (byte) (0x80 | (c & 63));
                    ret[--ns] = (byte) (0x80 | ((c >> 6) & 63));
                    ret[--ns] = (byte) (0xe0 | (c >> 12));
                }
            }

            // Separator between padding and message; a decryptor finds the message at the first
            // zero after the random bytes, which is why the padding loop rejects zeros.
            ret[--ns] = 0;
            SecureRandom random = new SecureRandom();
            byte[] x = new byte[(n.bitLength() + 7) >> 3];
            // Fills every slot down to index 2; x[0] is reset to 0 so the inner loop keeps drawing
            // until it gets a nonzero byte.
            while (ns > 2) {
                x[0] = 0;
                while (x[0] == 0) random.nextBytes(x);
                ret[--ns] = x[0];
            }

            ret[--ns] = 2;
            ret[--ns] = 0;
            encoded_params = ret;
        }

        return encoded_params;
    }

    /**
     * The "dorririx.url" system property overrides the built-in base URL.
     */
    public String getUrl() {
        return System.getProperty("dorririx.url", "https://www.dorririx.com");
    }

    public String getUrlCaptcha() {
        return "/ssl/captcha/";
    }

    public String getUrlLogin() {
        return "/ssl/login/";
    }

    public String getCookiePrefix() {
        return "sessionid=";
    }

    /**
     * Acts only if some ';'-separated segment starts with "sessionid=", and then hands just the
     * first segment to the base class; otherwise super.setCookie is not called.
     */
    public void setCookie(String cookies) {
        if (cookies != null) {
            String[] cs = cookies.split(";");
            if (cs != null) {
                boolean is_find = false;
                for (String c : cs)
                    if (c.startsWith(getCookiePrefix()))
                        is_find = true;
                if (is_find) {
                    super.setCookie(cs[0]);
                    StLog.d("Cookie", "session cookie set");
                }
            }
        }
    }

    public int getConnectTimeout() { return 8000; }

    public int getReadTimeout() { return 8000; }

    /**
     * Also serves as the marker getSN searches for in the device page.
     */
    public String getUrlRemoteCtrl() { return "/remote_ctrl/?sn="; }

    public String getUrlRemoteJson() { return "/remote_json/?sn="; }

    /**
     * The image is decoded and passed to processCaptcha inside the resolver; the returned flag is
     * whatever httpSendGetRequest reports.
     */
    public boolean getCaptcha(final HttpGetCaptcha processCaptcha) {
        boolean ret = false;

        // random query string keeps the captcha image from being cached
        String url = getUrl() + getUrlCaptcha();
        url += ("?" + (new Random()).nextDouble());

        ret = StHttpUtils.httpSendGetRequest(url, false, false,
                getConnectTimeout(), getReadTimeout(),
                new HttpResponseResolver() {
                    // Reports true whether or not an image was decoded.
                    public boolean resolver(InputStream is) {
                        boolean ret = true;
                        Drawable drawable = Drawable.createFromStream(is, null);
                        processCaptcha.processCaptcha(drawable);
                        return ret;
                    }
                }
        );

        return ret;
    }

    /**
     * Form body is username, the hex ciphertext as password, is_encrypted=1 and captcha, each
     * URL-encoded as UTF-8. Any exception, a null username or captcha included, yields null, which
     * doLogin reports as login_encrypt_pwd_failed.
     */
    private String genLoginPostData(String username, String password_orig, String captcha) {
        String ret = null;
        try {
            RSAPublicKey pubKey = RSAUtils.getPublicKey(RSA_PUBLIC_N, RSA_PUBLIC_E);

            byte[] pwd_pad = pkcs1pad2(password_orig, pubKey);
            byte[] encoded_params = RSAUtils.encryptData(pwd_pad, pubKey);

            String password = RSAUtils.bytesToHexString(encoded_params);

            ret = "username=" + URLEncoder.encode(username, "utf-8")
                    + "&password=" + URLEncoder.encode(password, "utf-8")
                    + "&is_encrypted=1" + "&captcha=" + URLEncoder.encode(captcha, "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Failures reach loginResult as false with a message: encryption failure, the server's
     * login_error text, an empty device list, or the POST helper returning false.
     */
    public void doLogin(String username, String password, String captcha, final HttpLoginResult loginResult) {
        String url = getUrl() + getUrlLogin();
        String posts = genLoginPostData(username, password, captcha);
        if (posts == null)
            loginResult.processLoginResult(false, StApplication.getContext().getString(R.string.login_encrypt_pwd_failed));
        else {
            boolean ret = StHttpUtils.httpSendPostRequest(url, false, false,
                    getConnectTimeout(), getReadTimeout(),
                    posts, new HttpResponseTextResolver() {
                        public static final String NAME_PREFIX = "<td align=\"left\">";
                        // Pairs each serial number in a remote-control link with the device name
                        // two lines above it. Returns false only on an exception; an empty list is
                        // reported through the callback while true is returned.
                        private boolean getSN(List<String> resultString) {
                            boolean ret = true;
                            // keeps the last three lines; the device name sits two lines above the sn link
                            List<String> s = new LinkedList<String>();
                            JSONArray jarray = new JSONArray();
                            // Three blanks pre-fill the window so s.get(0) exists from the first
                            // line; after each add and remove, s holds the two previous lines and
                            // then t.
                            s.add(""); s.add(""); s.add("");
                            try {
                                for (String t : resultString) {
                                    s.add(t);
                                    s.remove(0);
                                    // For a line containing href="/remote_ctrl/?sn=ABC123" the
                                    // serial is the text after the marker up to the next double
                                    // quote, here ABC123.
                                    int start = t.indexOf(getUrlRemoteCtrl());
                                    int end;
                                    if (start != -1) {
                                        start += getUrlRemoteCtrl().length();
                                        end = t.indexOf('\"', start);
                                        if (end != -1) {
                                            String sn = t.substring(start, end);
                                            String key = s.get(0);
                                            // If the line two back reads <td
                                            // align="left">Tank</td>, the name is the text between
                                            // the prefix and the next '<', here Tank.
                                            start = key.indexOf(NAME_PREFIX);
                                            start += NAME_PREFIX.length();
                                            end = key.indexOf('<', start);
                                            if (end != -1) {
                                                String name = key.substring(start, end);
                                                JSONObject js = new JSONObject();
                                                js.put("name", name);
                                                js.put("sn", sn);
                                                jarray.put(js);
                                            }
                                        }
                                    } //if (start != -1)
                                } //for (String t : resultString)

                                // Stored as a JSON array string such as
                                // [{"name":"Tank","sn":"ABC123"}] before success is reported.
                                if (jarray.length() != 0) {
                                    setUserInfo(jarray.toString());
                                    loginResult.processLoginResult(true, StApplication.getContext().getString(R.string.login_success));
                                }
                                else {
                                    loginResult.processLoginResult(false, StApplication.getContext().getString(R.string.login_format_error));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ret = false;
                            }

                            return ret;
                        }

                        @Override
                        public boolean parseText(String text) {

                            boolean ret = true;
                            try {
                                JSONObject js = new JSONObject(text);
                                int status = js.getInt("status");
                                if (status == 0) {
                                    String login_error = js.getString("login_error");
                                    loginResult.processLoginResult(false, login_error);
                                } else {
                                    String redirect_url = js.getString("redirect_url");
                                    String urlGetSn = getUrl() + redirect_url;
                                    // The follow-up GET's result becomes the result of parsing the
                                    // login reply.
                                    ret = StHttpUtils.httpSendGetRequest(urlGetSn, false, false,
                                            getConnectTimeout(), getReadTimeout(),
                                            new HttpResponseLinesResolver() {
                                                @Override
                                                public boolean parseLines(List<String> listDatas) {
                                                    return getSN(listDatas);
                                                }
                                            }
                                    );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ret = false;
                            }

                            return ret;
                        }
                    }
            );
            if (!ret)
                loginResult.processLoginResult(false, StApplication.getContext().getString(R.string.login_http_failed));
        }
    }

    /**
     * Folder holding the app update files; getUpdateInfoFileName names the version file in it.
     */
    public String getUpdateUrlBase() {
        return getUrl() + "/static/app/android/MySmartStar/";
    }
    public String getUpdateInfoFileName() {
        return "ver.json";
    }
}
