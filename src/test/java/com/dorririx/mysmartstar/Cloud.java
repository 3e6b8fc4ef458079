package com.dorririx.mysmartstar;

import android.graphics.drawable.Drawable;

import com.dorririx.stub.CloudStandIn;

import java.io.File;

/** Test helper: the stand-in cloud server on a loopback port, and a session on it made by the app's own login. */
public final class Cloud {
    public static final String ACCOUNT = "demo";
    public static final String CAPTCHA = "4821";
    public static final String SN = "1001";

    private static CloudStandIn server;

    private Cloud() {}

    /** Starts the stand-in once (seeded from stubs/seed.json), back at its seed, and points the app at it. */
    public static CloudStandIn start() throws Exception {
        if (server == null) {
            server = CloudStandIn.start(0, new File("stubs/seed.json"));
        }
        server.reset();
        System.setProperty("dorririx.url", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Logs in as LoginFragment does (captcha, then login) and picks controller sn as DeviceListsActivity does. */
    public static CloudStandIn login(String sn) throws Exception {
        CloudStandIn s = start();
        final boolean[] ok = new boolean[1];
        StHttpServer http = StApplication.getHttpServer();
        http.getCaptcha(new HttpGetCaptcha() {
            @Override
            public void processCaptcha(Drawable d) {
            }
        });
        http.doLogin(ACCOUNT, "secret", CAPTCHA, new HttpLoginResult() {
            @Override
            public void processLoginResult(boolean result, String text) {
                ok[0] = result;
            }
        });
        if (!ok[0]) {
            throw new IllegalStateException("login to the stand-in failed");
        }
        http.setUserID(Integer.parseInt(sn));
        return s;
    }
}
