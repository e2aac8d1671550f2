/*
 * Stand-in for the AChartEngine charting library, which no package registry serves: only the
 * members that the app calls, drawing a plain line chart.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	float lineWidth = 1;
	int color = Color.BLUE;
	boolean displayBoundingPoints;
	PointStyle pointStyle;
	float pointStrokeWidth = 1;

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDisplayBoundingPoints(boolean display) {
		this.displayBoundingPoints = display;
	}

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	public void setPointStrokeWidth(float width) {
		this.pointStrokeWidth = width;
	}
}
