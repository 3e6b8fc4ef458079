/*
 * Groups an image resource id, a string resource id and an activity class.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;

class SsaDeviceTypeInfoResources {
    public int imageResId;
    public int stringResId;
    public Class<? extends Activity> deviceActivityClass;
}
