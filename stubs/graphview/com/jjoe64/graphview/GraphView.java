/*
 * Stand-in for the GraphView charting library, which no served package provides: a small working
 * line chart with only the members the app calls.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its title at the top, its series scaled to the view, and the horizontal labels spread
 * evenly along the bottom.
 */
public abstract class GraphView extends View {

	public static class GraphViewData {
		final double valueX;
		final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private static final float TEXT_SIZE = 20f;
	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private String[] horizontalLabels = new String[0];
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView(Context context, String title) {
		// This is a plain View here, while the real GraphView is a LinearLayout holding child
		// views.
		super(context);
		this.title = title;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		paint.setTextSize(TEXT_SIZE);
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public void setHorizontalLabels(String[] labels) {
		horizontalLabels = labels;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the title and horizontal labels are drawn here, with no vertical labels, unlike the
		// real GraphView.
		float border = TEXT_SIZE * 2;
		float left = border, top = border;
		float width = getWidth() - 2 * border, height = getHeight() - 2 * border;
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, getWidth() / 2f, TEXT_SIZE, paint);
		for (int i = 0; i < horizontalLabels.length; i++) {
			float x = horizontalLabels.length == 1 ? left : left + width * i / (horizontalLabels.length - 1);
			// Centred on its point, but moved in so the first and last labels stay whole.
			float half = paint.measureText(horizontalLabels[i]) / 2;
			x = Math.max(half, Math.min(getWidth() - half, x));
			canvas.drawText(horizontalLabels[i], x, getHeight() - TEXT_SIZE / 2, paint);
		}
		// All series share one scale, from the smallest to the largest value of any of them.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				minX = Math.min(minX, d.valueX);
				maxX = Math.max(maxX, d.valueX);
				minY = Math.min(minY, d.valueY);
				maxY = Math.max(maxY, d.valueY);
			}
		}
		for (GraphViewSeries s : series) {
			float[] xs = new float[s.values.length], ys = new float[s.values.length];
			for (int i = 0; i < s.values.length; i++) {
				xs[i] = left + (float) (maxX == minX ? 0 : width * (s.values[i].valueX - minX) / (maxX - minX));
				ys[i] = top + height - (float) (maxY == minY ? 0 : height * (s.values[i].valueY - minY) / (maxY - minY));
			}
			drawSeries(canvas, xs, ys, top + height);
		}
	}

	/**
	 * Draws one series whose points are already scaled to view coordinates; bottom is the y of the
	 * smallest value.
	 */
	protected abstract void drawSeries(Canvas canvas, float[] xs, float[] ys, float bottom);
}
