package com.welvator.hcc.util.common;

/**
 * Shared constants: step broadcast actions, measurement data sources and step device ids.
 */
public class Constants {

	/** Broadcast: upload today's steps. */
	public static final String STEP_AUTO_UPLOAD = "com.welvator.hcc.action.STEP_AUTO_UPLOAD";
	/** Broadcast: start a new step day (sent at midnight). */
	public static final String STEP_AUTO_REFRESH = "com.welvator.hcc.action.STEP_AUTO_REFRESH";
	/** Broadcast: save the step count locally. */
	public static final String STEP_AUTO_SAVE = "com.welvator.hcc.action.STEP_AUTO_SAVE";

	/** data_source of a measurement entered by hand. */
	public static final String FROM_MANUAL = "0";
	/** data_source / device type of an iHealth (Jiuan) device. */
	public static final String FROM_JIUAN = "1";
	/** data_source / device type of a Contec device. */
	public static final String FROM_CONTENTC = "2";

	/** Step devices: 1 phone pedometer, 2 bong, 3 bracelet. */
	public static final int[] DEVS = {1, 2, 3};
}
