/*
 * Shows a temperature monitor: the raw value, read with default 0, goes through
 * BaseCtrlItemInfo.getTemp, and the unit is appended.
 */
package com.dorririx.mysmartstar;

class SsaMonitorTemp extends SsaMonitor{

    @Override
    public StIcon getImageId() {
        return StIcon.st_monitor_temp;
    }

    @Override
    public String getImageColor() {
        return "#FF9900";
    }

    @Override
    public String getValue() {
        return RemoteControl.BaseCtrlItemInfo.getTemp(getInt("value", 0)) + RemoteControl.BaseCtrlItemInfo.getTempUnit();
    }

}
