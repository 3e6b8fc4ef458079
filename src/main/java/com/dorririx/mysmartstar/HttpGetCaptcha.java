/*
 * Callback that receives a captcha image as a Drawable.
 */
package com.dorririx.mysmartstar;

import android.graphics.drawable.Drawable;

abstract class HttpGetCaptcha {
    public abstract void processCaptcha(Drawable d);
}
