/*
 * Holds the device groups for the pH settings list plus the ssid and slot of the linked
 * temperature probe, both -1 until set.
 */
package com.dorririx.mysmartstar;

import java.util.List;

class PhAssociatedInfos{
    int associated_ssid = -1;
    int associated_slot = -1;
    List<PhAssociatedInfo> listInfos;
}
