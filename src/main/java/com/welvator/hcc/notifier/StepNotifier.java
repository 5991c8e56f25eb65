/*
 * Counts steps and pushes each new total to registered listeners.
 */
package com.welvator.hcc.notifier;

import com.welvator.hcc.util.pedometer.StepListener;

import java.util.ArrayList;
import java.util.List;

public class StepNotifier implements StepListener {
    private List<Listener> mListeners = new ArrayList<Listener>();
    private int mStepCount = 0;

    /**
     * Seeds the counter without notifying anyone, so listeners see the new base only on the next
     * step.
     */
    public void setMStepCount(int StepCount) {
        this.mStepCount = StepCount;
    }

    /**
     * Each step increments the count, then calls every listener in registration order with the new
     * total.
     */
    public void onStep() {
        mStepCount++;
        notifyListener();
    }

    public void passValue() {

    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    private void notifyListener() {
        for (Listener l : mListeners) {
            l.stepChanged(mStepCount);
        }
    }

    // the interface
    public interface Listener {
        public void stepChanged(int steps);

        public void passValue();
    }
}
