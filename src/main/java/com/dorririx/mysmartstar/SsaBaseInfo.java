/*
 * Plain holder of an ssid and a name, both strings.
 */
package com.dorririx.mysmartstar;

class SsaBaseInfo {
	public String ssid;
	public String name;
}
