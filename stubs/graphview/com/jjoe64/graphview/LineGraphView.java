/*
 * Stand-in for the GraphView charting library, which no served package provides: a small working
 * line chart with only the members the app calls.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/** Joins the points of each series with a line, optionally filling the area below it. */
public class LineGraphView extends GraphView {

	private boolean drawBackground;

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
		invalidate();
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] xs, float[] ys, float bottom) {
		if (xs.length == 0) {
			return;
		}
		Path line = new Path();
		line.moveTo(xs[0], ys[0]);
		for (int i = 1; i < xs.length; i++) {
			line.lineTo(xs[i], ys[i]);
		}
		if (drawBackground) {
			Path fill = new Path(line);
			fill.lineTo(xs[xs.length - 1], bottom);
			fill.lineTo(xs[0], bottom);
			fill.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(100, 128, 222, 234));
			canvas.drawPath(fill, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		// Colour and stroke width are fixed here, while the real LineGraphView takes them from
		// each series' style.
		paint.setColor(Color.rgb(128, 222, 234));
		canvas.drawPath(line, paint);
		paint.setStyle(Paint.Style.FILL);
	}
}
