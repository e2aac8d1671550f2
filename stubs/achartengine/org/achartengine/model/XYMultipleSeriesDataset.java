/*
 * Stand-in for the AChartEngine charting library, which no package registry serves: only the
 * members that the app calls, drawing a plain line chart.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}

	public List<XYSeries> getSeries() {
		return series;
	}
}
