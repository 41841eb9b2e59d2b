/*
 * Opens and closes the device sensors that pages ask for, one registration per sensor type, and
 * hands each reading to that type's listener. The orientation sensor gives its angles as JSON:
 * alpha (azimuth), beta (pitch) and gamma (roll), in degrees.
 */
package com.landaRen.sdk.webview.common.system.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaRen.sdk.webview.constants.Keys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * One shared instance holds every registration, so open, close and setSensorEventListener must all
 * go through getInstance to act on the same maps.
 */
public class SensorManager {
    private static final SensorManager INSTANCE = new SensorManager();

    /**
     * A type present here has a live system listener. open on it returns early, and close removes
     * it.
     */
    private final Map<SensorType, SensorEventListener> registered = new EnumMap<>(SensorType.class);
    /**
     * Kept apart from the registrations, so a handler may be set before or after open. A reading
     * that arrives with no handler set is dropped.
     */
    private final Map<SensorType, SensorEventHandlerListener> handlers = new EnumMap<>(SensorType.class);

    public static SensorManager getInstance() {
        return INSTANCE;
    }

    public void open(Context context, final SensorType type) {
        android.hardware.SensorManager system = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Returning here keeps the system from ever holding two listeners for one type.
        if (system == null || registered.containsKey(type)) {
            return;
        }
        Sensor sensor = system.getDefaultSensor(type.androidType);
        if (sensor == null) {
            LogUtils.w("no sensor of type " + type);
            return;
        }
        SensorEventListener listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // The handler is looked up on each reading, so a new setSensorEventListener
                // applies from the next reading without reopening the sensor.
                SensorEventHandlerListener handler = handlers.get(type);
                if (handler == null) {
                    return;
                }
                JSONObject angles = new JSONObject();
                try {
                    // The readings come in the order azimuth, pitch, roll and are put under the Z,
                    // X and Y angle keys in that order.
                    angles.put(Keys.ORIENTATION_ANGLES_Z, event.values[0]);
                    angles.put(Keys.ORIENTATION_ANGLES_X, event.values[1]);
                    angles.put(Keys.ORIENTATION_ANGLES_Y, event.values[2]);
                } catch (JSONException e) {
                    // put throws for a non-finite value. The handler still gets the object,
                    // holding only the keys put before the failure.
                    LogUtils.d("onSensorChanged", e);
                }
                handler.handle(angles.toString());
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // SENSOR_DELAY_UI asks for the rate meant for user interfaces, slower than the game or
        // fastest rates.
        system.registerListener(listener, sensor, android.hardware.SensorManager.SENSOR_DELAY_UI);
        registered.put(type, listener);
    }

    public void close(Context context, SensorType type) {
        // close also drops the handler, so after reopening, setSensorEventListener is needed again
        // before readings reach anyone. Closing a type that is not open unregisters nothing.
        SensorEventListener listener = registered.remove(type);
        handlers.remove(type);
        android.hardware.SensorManager system = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (listener != null && system != null) {
            system.unregisterListener(listener);
        }
    }

    public void setSensorEventListener(SensorType type, SensorEventHandlerListener listener) {
        handlers.put(type, listener);
    }

    /**
     * androidType is the Sensor constant passed to getDefaultSensor when the type is opened.
     */
    public enum SensorType {
        TYPE_OLD_ORIENTATION(Sensor.TYPE_ORIENTATION);

        final int androidType;

        SensorType(int androidType) {
            this.androidType = androidType;
        }
    }

    public interface SensorEventHandlerListener {
        /**
         * Receives the JSON text of the angles built in onSensorChanged.
         */
        void handle(String subType);
    }
}
