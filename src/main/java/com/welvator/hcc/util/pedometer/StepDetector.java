/*
 * Receives accelerometer readings as a SensorEventListener and calls every added StepListener once
 * per detected step.
 */
package com.welvator.hcc.util.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns accelerometer readings into steps: a step is counted each time the size of the
 * acceleration rises above gravity plus THRESHOLD after having fallen back below gravity plus
 * THRESHOLD / 2, and at least MIN_INTERVAL_NS after the step before. Each step calls onStep on
 * every listener.
 */
public class StepDetector implements SensorEventListener {
	private static final float THRESHOLD = 2.0f;
	private static final long MIN_INTERVAL_NS = 250000000L;

	private final List<StepListener> mStepListeners = new ArrayList<StepListener>();
	/**
	 * Set by a rise above THRESHOLD and cleared when the force drops below THRESHOLD / 2, so one
	 * peak counts once.
	 */
	private boolean mAbove;
	/**
	 * Timestamp of the last counted step, in nanoseconds. MIN_VALUE means none yet and is checked
	 * before the subtraction below.
	 */
	private long mLastStep = Long.MIN_VALUE;

	public void addStepListener(StepListener sl) {
		mStepListeners.add(sl);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// For example, (0, 0, 12.5) gives 12.5 − 9.80665 ≈ 2.69, which is above 2.0; the next step
		// needs the magnitude to fall under about 10.81 first.
		float force = (float) Math.sqrt(x * x + y * y + z * z) - 9.80665f;
		if (!mAbove && force > THRESHOLD) {
			mAbove = true;
			// A peak within 250 ms of the last step still sets mAbove but isn't counted.
			if (mLastStep == Long.MIN_VALUE || event.timestamp - mLastStep >= MIN_INTERVAL_NS) {
				mLastStep = event.timestamp;
				for (StepListener l : mStepListeners) {
					l.onStep();
				}
			}
		} else if (mAbove && force < THRESHOLD / 2) {
			mAbove = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
