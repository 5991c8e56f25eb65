// Stand-in for AChartEngine's org.achartengine.model.XYValueSeries.
package org.achartengine.model;

/**
 * Keeps no per-point value, unlike AChartEngine's XYValueSeries with its add(x, y, value).
 */
public class XYValueSeries extends XYSeries {
	public XYValueSeries(String title) {
		super(title);
	}
}
