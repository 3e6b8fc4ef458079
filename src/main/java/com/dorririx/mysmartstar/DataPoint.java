package com.dorririx.mysmartstar;

/**
 * A point on the brightness chart: time in minutes since midnight against brightness in percent.
 */
class DataPoint extends ChartsPoint {
    private int time;
    private int brightness;

    public DataPoint(int time, int brightness) {
        this.time = time;
        this.brightness = brightness;
    }

    // One day of minutes on the x axis, labelled every 4 hours.
    public static int getXres() {
        return 24 * 60;
    }

    public static String[] getXLable() {
        return new String[]{"0", "4", "8", "12", "16", "20", "24"};
    }

    // Brightness 0 to 100 % on the y axis, labelled in 20 % steps.
    public static int getYres() {
        return 100;
    }

    public static String[] getYLabel() {
        return new String[]{"0", "20%", "40%", "60%", "80%", "100%"};
    }

    @Override
    public int getX() {
        return time;
    }

    @Override
    public int getY() {
        return brightness;
    }

    @Override
    public int compareTo(Object another) {
        // Points are ordered by time only.
        return time - ((DataPoint) another).time;
    }
}
