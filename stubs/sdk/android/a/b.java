/* Stand-in for an obfuscated shake-detection helper (android.a.b) of the device: a() listens to the
 * accelerometer and runs the listener when the phone is shaken (acceleration well above gravity, at
 * most once a second); b() stops listening. */
package android.a;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class b implements SensorEventListener {
	private static final float SHAKE_G = 2.2f;
	private static final long MIN_INTERVAL_MS = 1000;

	private final SensorManager sensorManager;
	private final Runnable listener;
	private long lastShake;

	public b(Context context, Runnable listener) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.listener = listener;
	}

	/** Starts listening. */
	public void a() {
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/** Stops listening. */
	public void b() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_G && now - lastShake > MIN_INTERVAL_MS) {
			lastShake = now;
			listener.run();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
