/*
 * Contract for objects that can render themselves as a JSONObject.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

interface SsaJsonFormat {
	JSONObject toJSON();
}
