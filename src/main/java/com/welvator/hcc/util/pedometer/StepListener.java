/*
 * Callback contract declaring two no-argument hooks, onStep and passValue, for implementers.
 */
package com.welvator.hcc.util.pedometer;

public interface StepListener {
    void   onStep();
    void   passValue();
}
