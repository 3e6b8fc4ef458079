/*
 * Holds one device's name, ssid and type; the pH settings screen matches ssid against the linked
 * probe and shows name as a group heading.
 */
package com.dorririx.mysmartstar;

class PhAssociatedDeviceInfo{
    public String name;
    int ssid;
    int type;
}
