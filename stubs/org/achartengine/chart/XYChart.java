// Stand-in for AChartEngine's org.achartengine.chart.XYChart: draws the axes, the labels and each
// series as a line through its points (a y of Double.MAX_VALUE breaks the line), with its
// annotations. Nothing more (no legend, zoom or pan).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public abstract class XYChart {
	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] m = renderer.getMargins();
		int left = x + m[1], top = y + m[0], right = x + width - m[3], bottom = y + height - m[2];
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(x, y, x + width, y + height, paint);
		// axes and titles
		paint.setColor(renderer.getAxesColor());
		paint.setStrokeWidth(1);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setTextSize(renderer.getAxisTitleTextSize());
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(renderer.getXTitle(), right, bottom - 2, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(renderer.getYTitle(), left + 2, top + paint.getTextSize(), paint);
		// labels
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setColor(renderer.getXLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		// X labels are n+1 evenly spaced values rounded to whole numbers, so an axis of 0 to 10
		// with 5 labels gives 0, 2, 4, 6, 8, 10, whereas AChartEngine chooses its own rounded
		// steps.
		int n = Math.max(1, renderer.getXLabels());
		double xStep = (renderer.getXAxisMax() - renderer.getXAxisMin()) / n;
		for (int i = 0; i <= n; i++) {
			double v = renderer.getXAxisMin() + i * xStep;
			canvas.drawText(String.valueOf(Math.round(v)), toX(v, left, right), bottom + paint.getTextSize() + 2, paint);
		}
		// Only text labels set with addYTextLabel go on the Y axis, and the chart title is never
		// drawn, whereas AChartEngine also draws numeric Y labels and the title.
		paint.setColor(renderer.getYLabelsColor(0));
		paint.setTextAlign(Paint.Align.RIGHT);
		for (Map.Entry<Double, String> e : renderer.getYTextLabels().entrySet()) {
			canvas.drawText(e.getValue(), left - 4, toY(e.getKey(), top, bottom), paint);
		}
		// series
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
			paint.setColor(r.getColor());
			paint.setStrokeWidth(2);
			float px = 0, py = 0;
			boolean has = false;
			for (int i = 0; i < series.getItemCount(); i++) {
				if (series.getY(i) == Double.MAX_VALUE) {
					has = false;
					continue;
				}
				float cx = toX(series.getX(i), left, right), cy = toY(series.getY(i), top, bottom);
				if (has) {
					canvas.drawLine(px, py, cx, cy, paint);
				}
				// Every non-null point style is drawn as a circle with getPointSize() as its
				// diameter, where AChartEngine draws each style's own shape.
				if (r.getPointStyle() != null && renderer.getPointSize() > 0) {
					paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(cx, cy, renderer.getPointSize() / 2, paint);
					paint.setStyle(Paint.Style.FILL);
				}
				px = cx;
				py = cy;
				has = true;
			}
			paint.setColor(r.getAnnotationsColor());
			paint.setTextSize(r.getAnnotationsTextSize());
			paint.setTextAlign(r.getAnnotationsTextAlign());
			for (int i = 0; i < series.getAnnotationCount(); i++) {
				canvas.drawText(series.getAnnotationAt(i), toX(series.getAnnotationX(i), left, right),
						toY(series.getAnnotationY(i), top, bottom), paint);
			}
		}
	}

	private float toX(double v, int left, int right) {
		double range = renderer.getXAxisMax() - renderer.getXAxisMin();
		return (float) (left + (range == 0 ? 0 : (v - renderer.getXAxisMin()) / range * (right - left)));
	}

	private float toY(double v, int top, int bottom) {
		double range = renderer.getYAxisMax() - renderer.getYAxisMin();
		return (float) (bottom - (range == 0 ? 0 : (v - renderer.getYAxisMin()) / range * (bottom - top)));
	}
}
