// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer: the settings of one line.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int color = Color.BLUE;
	/**
	 * Null by default, so XYChart draws no points until a style is set, whereas AChartEngine
	 * starts from PointStyle.POINT.
	 */
	private PointStyle pointStyle;
	private boolean fillPoints;
	private int annotationsColor = Color.BLACK;
	private float annotationsTextSize = 10;
	private Paint.Align annotationsTextAlign = Paint.Align.CENTER;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public int getAnnotationsColor() {
		return annotationsColor;
	}

	public void setAnnotationsColor(int annotationsColor) {
		this.annotationsColor = annotationsColor;
	}

	public float getAnnotationsTextSize() {
		return annotationsTextSize;
	}

	public void setAnnotationsTextSize(float annotationsTextSize) {
		this.annotationsTextSize = annotationsTextSize;
	}

	public Paint.Align getAnnotationsTextAlign() {
		return annotationsTextAlign;
	}

	public void setAnnotationsTextAlign(Paint.Align annotationsTextAlign) {
		this.annotationsTextAlign = annotationsTextAlign;
	}
}
