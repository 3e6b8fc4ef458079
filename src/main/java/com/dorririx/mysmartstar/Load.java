/*
 * Holds a single object id, preset to RemoteCtrl.LoadObj.
 */
package com.dorririx.mysmartstar;

class Load {

    public int obj_id = RemoteCtrl.LoadObj;
}
