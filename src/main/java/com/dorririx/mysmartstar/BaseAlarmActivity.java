/*
 * Holds the intent extra keys that alarm list rows pass to their settings screen.
 */
package com.dorririx.mysmartstar;

abstract public class BaseAlarmActivity extends BaseTitleListActivity {

    public static final String ALARM_ITEM_NUM = "alarm_item_num";
    public static final String ALARM_ITEM_NAME = "alarm_item_name";
}
