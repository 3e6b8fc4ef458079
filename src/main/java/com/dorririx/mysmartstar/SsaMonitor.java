/*
 * Contract for a monitor: icon, colour string and display text.
 */
package com.dorririx.mysmartstar;

 abstract class SsaMonitor extends SsaJsonObject{
    public abstract StIcon getImageId();
    public abstract String getImageColor();
    public abstract String getValue();
}
