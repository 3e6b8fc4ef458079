/*
 * Maps a water-level monitor's raw value to one of the water_state_str resource strings, or N/A
 * while the owner state is not 1.
 */
package com.dorririx.mysmartstar;

class SsaMonitorWater extends SsaMonitor{
    @Override
    public StIcon getImageId() {
        return StIcon.st_waterlevel;
    }

    @Override
    public String getImageColor() {
        return "#0099ff";
    }

    @Override
    public String getValue() {
        final String[] water_state_str = StApplication.getContext().getResources().getStringArray(R.array.water_state_str);
        int value_int;
        // This is the fallback when reading owner throws, e.g. when owner is absent.
        String value = new String(water_state_str[0]);
        try {
            if (getJsonObject().getJSONObject("owner").getInt("state") != 1)
                value = "N/A";
            else {
                value_int = getInt("value", 0);
                // Only the lowest bit picks the entry, so 2 gives index 0 and 3 gives index 1; the
                // array needs two entries.
                value = water_state_str[value_int & 1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
}
