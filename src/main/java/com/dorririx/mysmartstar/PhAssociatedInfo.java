/*
 * Pairs a device with the temperature probes listed under it, so the pH settings list can show the
 * device as a group and each probe as a child row.
 */
package com.dorririx.mysmartstar;

import java.util.List;

class PhAssociatedInfo{
    PhAssociatedDeviceInfo device;
    List<PhAssociatedTempInfo> tempInfos;

    public PhAssociatedInfo(PhAssociatedDeviceInfo device, List<PhAssociatedTempInfo> tempInfos) {
        this.device = device;
        this.tempInfos = tempInfos;
    }
}
