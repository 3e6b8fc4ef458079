/*
 * One row of probe display data: icon, colour, screen class and probe class.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;

class SsaProbeInfoResources{
    public StIcon imageResId;
    public String backgroundColor;
    public Class<? extends Activity> probeActivityCls;
    public Class<? extends Probe> probeCls;
}
