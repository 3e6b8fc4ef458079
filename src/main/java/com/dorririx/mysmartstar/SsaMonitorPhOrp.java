/*
 * Turns a pH or ORP probe record into display text with a fixed icon and colour; a missing field
 * or an owner state other than 1 leaves N/A.
 */
package com.dorririx.mysmartstar;

class SsaMonitorPhOrp extends SsaMonitor{
    public static final int PH_PROBE = 0;
    public static final int ORP_PROBE = 1;

    @Override
    public StIcon getImageId() {
        return StIcon.st_ph;
    }

    @Override
    public String getImageColor() {
        return "#00cc66";
    }

    @Override
    public String getValue() {
        int value_int;
        String value = new String("N/A");
        try {
            // This is read before the owner check, so a record without value throws and the result
            // stays N/A.
            value_int = getJsonObject().getInt("value");
            // only an online owner (state 1) yields a reading
            if(getJsonObject().getJSONObject("owner").getInt("state") != 1);
            else if (getJsonObject().getInt("ph_or_orp") == PH_PROBE) {
                double ICT = getJsonObject().getDouble("ict");
                // Raw pH is in hundredths and must lie in 1..1400; e.g. 725 gives "7.25pH(…)" with
                // ict formatted by genTemperatureValue inside the brackets.
                if (value_int <= 0 || value_int > 1400)
                    ;
                else
                    value = String.format("%.2f", value_int / 100.0) +
                            "pH(" + RemoteCtrl.genTemperatureValue(ICT, true) + ")";
            } else {
                // Accepts -10000..10000 and divides by ten with integer truncation, e.g. 2345
                // gives 234mV and -15 gives -1mV.
                if (value_int < -10000 || value_int > 10000);
                else
                    value = (value_int / 10) + "mV";
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }
}
