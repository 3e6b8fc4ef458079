/*
 * Lists error alarms on the shared alarm list screen: refreshItems fetches the entries from
 * RemoteAlarm, and the adapter set in onCreate opens AlarmErrorSettingActivity for a tapped entry.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class AlarmErrorActvity extends BaseAlarmActivity {

    @Override
    public List<SsaJsonObject> refreshItems() {
        return RemoteAlarm.refreshErrorList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRecyclerLayout().setAdapter(new ErrorItemAdapter(this));
    }

    /**
     * Only the target setting screen differs from the base adapter.
     */
    class ErrorItemAdapter extends BaseAlarmItemAdapter {
        public ErrorItemAdapter(Context context) {
            super(context);
        }

        @Override
        public Class<? extends BaseActivity> alarmSettingActivity() {
            return AlarmErrorSettingActivity.class;
        }
    }
}
