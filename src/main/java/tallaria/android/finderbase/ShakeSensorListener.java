/*
 * Turns accelerometer events into shakes, using timing and last-reading state kept on the
 * detector.
 */
package tallaria.android.finderbase;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ShakeSensorListener implements SensorEventListener {
	final ShakeDetector detector;

	ShakeSensorListener(ShakeDetector detector) {
		this.detector = detector;
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public final void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}

		long currentTime = System.currentTimeMillis();

		// More than 500 ms since the last strong movement resets the count, so the strong readings
		// must each follow the previous one within half a second.
		if ((currentTime - detector.lastShakeCandidateTime) > 500) {
			detector.shakeCount = 0;
		}

		// Readings less than or equal to 100 ms after the previous stored one are ignored and not
		// stored.
		if ((currentTime - detector.lastSensorTime) <= 100) {
			return;
		}

		long timeDelta = currentTime - detector.lastSensorTime;
		float shakeX = event.values[0];
		float shakeY = event.values[1];
		float shakeZ = event.values[2];
		// Change in the sum of the three axes since the stored reading, scaled by the elapsed
		// time. Example: a sum rising from 9.8 to 14.8 over 120 ms gives 5 / 120 × 10000 ≈ 417,
		// just over the 400 threshold.
		float smoothedDelta = ((shakeX + shakeY + shakeZ) - detector.lastX - detector.lastY - detector.lastZ)
			/ timeDelta * 10000;

		if (Math.abs(smoothedDelta) > 400) {
			detector.shakeCount++;
			// Three strong readings fire a shake, at most once per second; the count restarts
			// after each shake.
			if (detector.shakeCount >= 3 && currentTime - detector.lastShakeTime > 1000) {
				detector.lastShakeTime = currentTime;
				detector.shakeCount = 0;
				if (detector.listener != null) {
					detector.listener.onShake();
				}
			}
			detector.lastShakeCandidateTime = currentTime;
		}
		detector.lastSensorTime = currentTime;
		detector.lastX = event.values[0];
		detector.lastY = event.values[1];
		detector.lastZ = event.values[2];
	}
}
