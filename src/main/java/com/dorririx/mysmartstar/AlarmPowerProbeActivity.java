/*
 * Lists power probe alarms on the shared alarm list screen: refreshItems fetches them from
 * RemoteAlarm, and the adapter set in onCreate opens AlarmPowerProbeSettingActivity for a tapped
 * entry.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class AlarmPowerProbeActivity extends BaseAlarmActivity {

    @Override
    public List<SsaJsonObject> refreshItems() {
        return RemoteAlarm.refreshPowerProbeList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRecyclerLayout().setAdapter(new PowerProbeItemAdapter(this));
    }

    /**
     * Only the setting screen it opens differs from the base adapter.
     */
    class PowerProbeItemAdapter extends BaseAlarmItemAdapter {
        public PowerProbeItemAdapter(Context context) {
            super(context);
        }

        @Override
        public Class<? extends BaseActivity> alarmSettingActivity() {
            return AlarmPowerProbeSettingActivity.class;
        }
    }
}
