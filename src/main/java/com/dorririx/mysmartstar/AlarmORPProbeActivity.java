/*
 * Lists ORP probe alarms on the shared alarm list screen: refreshItems fetches them from
 * RemoteAlarm, and the adapter set in onCreate opens AlarmOrpSettingActivity for a tapped entry.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class AlarmORPProbeActivity extends BaseAlarmActivity {

    @Override
    public List<SsaJsonObject> refreshItems() {
        return RemoteAlarm.refreshORPProbeList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRecyclerLayout().setAdapter(new ORPProbeItemAdapter(this));
    }

    /**
     * Differs from the base adapter only in the setting screen it opens.
     */
    class ORPProbeItemAdapter extends BaseAlarmItemAdapter {
        public ORPProbeItemAdapter(Context context) {
            super(context);
        }

        @Override
        public Class<? extends BaseActivity> alarmSettingActivity() {
            return AlarmOrpSettingActivity.class;
        }
    }
}
