// Stand-in for AChartEngine's org.achartengine.chart.PointStyle (no registry serves AChartEngine).
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE here; AChartEngine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
	 */
	CIRCLE
}
