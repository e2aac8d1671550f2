/*
 * Stand-in for the AChartEngine charting library, which no package registry serves: only the
 * members that the app calls, drawing a plain line chart.
 */
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
	int marginsColor = Color.WHITE;
	int axesColor = Color.GRAY;
	int xLabelsColor = Color.GRAY;
	int yLabelsColor = Color.GRAY;
	float labelsTextSize = 10;
	Paint.Align yLabelsAlign = Paint.Align.CENTER;
	String yTitle = "";
	int xLabels = 5;
	double yAxisMin = 0;
	double yAxisMax = 1;
	boolean showGrid;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	/** This stand-in draws a still chart: it offers no panning. */
	public void setPanEnabled(boolean enabledX, boolean enabledY) {
	}

	/** This stand-in draws a still chart: it offers no zooming. */
	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public void setYLabelsColor(int scale, int color) {
		// The scale argument is ignored in this stub, which keeps one color for all y labels;
		// AChartEngine keeps a label color for each y scale.
		yLabelsColor = color;
	}

	/** The number of numeric x labels; 0 leaves only the text labels. */
	public void setXLabels(int count) {
		xLabels = count;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	/**
	 * Draws the axes, the grid, the labels and each series as a line through its points, x from
	 * 0 to the last point and y over the axis range that was set.
	 */
	public void drawLineChart(Canvas canvas, XYMultipleSeriesDataset dataset, int width, int height) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(labelsTextSize);
		canvas.drawColor(marginsColor);
		float left = labelsTextSize * 4, right = width - labelsTextSize, top = labelsTextSize * 2;
		float bottom = height - labelsTextSize * 3;
		double maxX = 1;
		for (XYSeries series : dataset.getSeries()) {
			for (int i = 0; i < series.getItemCount(); i++) {
				maxX = Math.max(maxX, series.getX(i));
			}
		}
		double yRange = yAxisMax - yAxisMin == 0 ? 1 : yAxisMax - yAxisMin;
		paint.setColor(yLabelsColor);
		paint.setTextAlign(yLabelsAlign);
		canvas.drawText(yTitle, 0, labelsTextSize, paint);
		for (int step = 0; step <= 4; step++) {
			float y = bottom - (bottom - top) * step / 4;
			canvas.drawText(String.valueOf(Math.round(yAxisMin + yRange * step / 4)), 0, y, paint);
			if (showGrid && step > 0) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(left, y, right, y, paint);
				paint.setColor(yLabelsColor);
			}
		}
		paint.setColor(xLabelsColor);
		paint.setTextAlign(Paint.Align.CENTER);
		for (Double x : xTextLabels.keySet()) {
			float px = (float) (left + (right - left) * x / maxX);
			String[] lines = xTextLabels.get(x).split("\n");
			for (int line = 0; line < lines.length; line++) {
				canvas.drawText(lines[line], px, bottom + labelsTextSize * (line + 1), paint);
			}
		}
		paint.setColor(axesColor);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		for (int s = 0; s < dataset.getSeries().size(); s++) {
			XYSeries series = dataset.getSeries().get(s);
			XYSeriesRenderer renderer = seriesRenderers.get(Math.min(s, seriesRenderers.size() - 1));
			paint.setColor(renderer.color);
			paint.setStrokeWidth(renderer.lineWidth);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = (float) (left + (right - left) * series.getX(i) / maxX);
				float py = (float) (bottom - (bottom - top) * (series.getY(i) - yAxisMin) / yRange);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, px, py, paint);
				}
				if (renderer.pointStyle == PointStyle.CIRCLE) {
					canvas.drawCircle(px, py, renderer.pointStrokeWidth, paint);
				}
				lastX = px;
				lastY = py;
			}
		}
	}
}
