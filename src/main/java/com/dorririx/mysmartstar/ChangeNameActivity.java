/*
 * Hosts a ChangeName view for one probe read from the "device_info" JSON extra. It fills in the
 * probe's name and the type, ssid and slot the rename needs.
 */
package com.dorririx.mysmartstar;

import android.os.Bundle;
import android.view.Window;

import org.json.JSONObject;

public class ChangeNameActivity extends BaseActivity {
    private ChangeName changeName = null;
    private SsaProbeInfo probeInfo = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_name);
        
        changeName = (ChangeName)findViewById(R.id.change_name);
    	
    	String device_name = "";
    	// Any exception here leaves the name empty. If it is thrown before probeInfo is assigned,
    	// probeInfo stays null and setAttrs below is skipped.
    	try {
    		JSONObject jsonObject = new JSONObject(this.getIntent().getStringExtra("device_info"));
    		probeInfo = new SsaProbeInfo(jsonObject);
    		device_name = probeInfo.getName();
    	} catch (Exception e) {
    		e.printStackTrace();
    		device_name = "";
    	}
        changeName.setTitle(device_name);
        // Gives ChangeName the type, ssid and slot its rename request needs. Without them a
        // rename fails and sends nothing.
        if (probeInfo != null) {
            changeName.setAttrs(probeInfo.getType(), probeInfo.getSsid(), probeInfo.getSlot());
        }
    }

}
