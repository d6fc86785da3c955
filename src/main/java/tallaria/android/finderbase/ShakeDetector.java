/*
 * Keeps one shared accelerometer subscription and turns readings into shake events for one
 * ShakeListener at a time. The ShakeSensorListener it owns reads and writes the timing and
 * last-reading fields here, and calls listener.onShake. getInstance creates the detector on its
 * first call, which registers for sensor events; later calls just switch the listener. register
 * and unregister let a screen pause and resume sensing.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector {
	private static ShakeDetector instance;

	private SensorManager sensorManager;
	private final SensorEventListener sensorListener = new ShakeSensorListener(this);
	ShakeListener listener;

	/**
	 * Previous reading and timestamps, written by ShakeSensorListener. The first reading is
	 * compared against these starting values.
	 */
	float lastX = -1.0f, lastY = -1.0f, lastZ = -1.0f;
	int shakeCount = 0;
	long lastSensorTime, lastShakeTime, lastShakeCandidateTime;

	private ShakeDetector(Context context) {
		// Errors from the sensor service are swallowed and may leave sensorManager null, which
		// register and unregister then skip.
		try {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			register();
		} catch (Exception e) {
		}
	}

	public static ShakeDetector getInstance(ShakeListener listener) {
		if (instance == null) {
			Context context = listener.getContext();
			instance = new ShakeDetector(context);
		}
		instance.setListener(listener);
		return instance;
	}

	public final void unregister() {
		if (sensorManager != null) {
			try {
				sensorManager.unregisterListener(sensorListener);
			} catch (Exception e) {
			}
		}
	}

	public final void register() {
		if (sensorManager != null) {
			try {
				// If registration is refused, for example when the device has no accelerometer,
				// the listener is removed again.
				if (!sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)) {
					sensorManager.unregisterListener(sensorListener);
				}
			} catch (Exception e) {
			}
		}
	}

	public final void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	public final void removeListener(ShakeListener listener) {
		// Only the current listener can remove itself.
		if (this.listener == listener) {
			this.listener = null;
		}
	}
}
