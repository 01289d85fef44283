/*
 * Turns gravity readings into a screen rotation angle from 0 to 359, or -1 when the device lies
 * close to flat. The result goes into a static field that any code can poll.
 */
package com.fendevio.sdk.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 根据重力传感器计算屏幕旋转角度(0-359)
 */
public class OrientationSensorListener implements SensorEventListener {
    private static final int ORIENTATION_UNKNOWN = -1;
    //当前角度
    public static int orientation = ORIENTATION_UNKNOWN;

    public OrientationSensorListener() {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        float X = -values[0];
        float Y = -values[1];
        float Z = -values[2];
        int angle = ORIENTATION_UNKNOWN;
        // 平放时不计算角度
        if ((X * X + Y * Y) * 4 >= Z * Z) {
            // With the device held upright, values[1] near 9.8 gives Y = -9.8 and X = 0, so
            // atan2(9.8, 0) is 90 degrees and the angle is 0.
            angle = 90 - Math.round((float) Math.toDegrees(Math.atan2(-Y, X)));
            while (angle >= 360) {
                angle -= 360;
            }
            // Wraps the angle into 0-359: a raw atan2 result of 180 gives 90 - 180 = -90, which
            // becomes 270.
            while (angle < 0) {
                angle += 360;
            }
        }
        orientation = angle;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
