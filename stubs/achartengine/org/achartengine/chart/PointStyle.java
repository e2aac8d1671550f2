/*
 * Stand-in for the AChartEngine charting library, which no package registry serves: only the
 * members that the app calls, drawing a plain line chart.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
