/*
 * Turns parallel arrays of titles, colours, point styles and x/y values into AChartEngine dataset
 * and renderer objects. The i-th renderer styles the i-th series, so both should be built from
 * lists in the same order.
 */
package com.welvator.hcc.util.view;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * Builds the trend charts' dataset and renderer: one series and one renderer per title/colour.
 */
public class ChartUtils {

	/** One renderer per colour with its point style; the x axis gets a label for each day. */
	public XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles, int xLabels) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setXLabels(xLabels);
		// styles needs at least as many entries as colors, or indexing it throws.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Sets titles, fixed axis ranges and colours on an existing renderer, passing each value
	 * straight through.
	 */
	public void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/** Series i is titles[i] with the points (xValues[i][k], yValues[i][k]). */
	public XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// xValues and yValues need an array for every title, and each y array needs at least as
		// many values as its x array; extra y values are ignored.
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			for (int k = 0; k < xV.length; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
}
