/*
 * Lists pH probe alarms on the shared alarm list screen: refreshItems fetches them from
 * RemoteAlarm, and the adapter set in onCreate opens AlarmPhSettingActivity for a tapped entry.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class AlarmPHProbeActivity extends BaseAlarmActivity {

    @Override
    public List<SsaJsonObject> refreshItems() {
        return RemoteAlarm.refreshPHProbeList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRecyclerLayout().setAdapter(new PHProbeItemAdapter(this));
    }

    /**
     * Differs from the base adapter only in the setting screen it opens.
     */
    class PHProbeItemAdapter extends BaseAlarmItemAdapter {
        public PHProbeItemAdapter(Context context) {
            super(context);
        }

        @Override
        public Class<? extends BaseActivity> alarmSettingActivity() {
            return AlarmPhSettingActivity.class;
        }
    }
}
