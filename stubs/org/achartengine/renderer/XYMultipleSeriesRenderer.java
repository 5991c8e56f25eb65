// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer: the chart's
// settings (ranges, titles, labels, colours, margins) and one XYSeriesRenderer per series.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final TreeMap<Double, String> yTextLabels = new TreeMap<Double, String>();
	private String chartTitle = "", xTitle = "", yTitle = "";
	/**
	 * Ranges start at 0 to 10 and stay as set, never fitted to the data as AChartEngine does for a
	 * range left unset.
	 */
	private double xMin, xMax = 10, yMin, yMax = 10;
	/**
	 * Only stored and read back: nothing here pans, whereas AChartEngine stops panning at these
	 * limits.
	 */
	private double[] panLimits;
	private int axesColor = Color.GRAY, labelsColor = Color.GRAY, xLabelsColor = Color.GRAY, yLabelsColor = Color.GRAY;
	private int marginsColor = Color.TRANSPARENT;
	private int[] margins = { 20, 30, 10, 20 };
	private int xLabels = 5, yLabels = 5;
	private float pointSize = 3, axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10;

	public void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public void addSeriesRenderer(int index, XYSeriesRenderer r) {
		renderers.add(index, r);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public TreeMap<Double, String> getYTextLabels() {
		return yTextLabels;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMin(double xMin) {
		this.xMin = xMin;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public void setXAxisMax(double xMax) {
		this.xMax = xMax;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMin(double yMin) {
		this.yMin = yMin;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void setYAxisMax(double yMax) {
		this.yMax = yMax;
	}

	public double[] getPanLimits() {
		return panLimits;
	}

	public void setPanLimits(double[] panLimits) {
		this.panLimits = panLimits;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int axesColor) {
		this.axesColor = axesColor;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int labelsColor) {
		this.labelsColor = labelsColor;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	public void setXLabelsColor(int xLabelsColor) {
		this.xLabelsColor = xLabelsColor;
	}

	/**
	 * The scale argument is ignored here and in setYLabelsColor, so one colour serves every Y
	 * scale, unlike AChartEngine, which keeps a colour per scale.
	 */
	public int getYLabelsColor(int scale) {
		return yLabelsColor;
	}

	public void setYLabelsColor(int scale, int yLabelsColor) {
		this.yLabelsColor = yLabelsColor;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int marginsColor) {
		this.marginsColor = marginsColor;
	}

	public int[] getMargins() {
		return margins;
	}

	/** top, left, bottom, right */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setAxisTitleTextSize(float axisTitleTextSize) {
		this.axisTitleTextSize = axisTitleTextSize;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setChartTitleTextSize(float chartTitleTextSize) {
		this.chartTitleTextSize = chartTitleTextSize;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float labelsTextSize) {
		this.labelsTextSize = labelsTextSize;
	}
}
