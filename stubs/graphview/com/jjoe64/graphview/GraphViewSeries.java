/*
 * Stand-in for the GraphView charting library, which no served package provides: a small working
 * line chart with only the members the app calls.
 */
package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

public class GraphViewSeries {

	final GraphViewData[] values;

	public GraphViewSeries(GraphViewData[] values) {
		this.values = values;
	}
}
