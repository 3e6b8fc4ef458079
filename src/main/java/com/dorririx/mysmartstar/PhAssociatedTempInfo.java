/*
 * One selectable temperature probe, named for display and identified by its ssid and slot pair.
 */
package com.dorririx.mysmartstar;

class PhAssociatedTempInfo{
    public String name;
    int ssid, slot;
}
