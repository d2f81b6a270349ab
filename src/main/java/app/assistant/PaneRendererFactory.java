/*
 * Builds the grid renderer that lays out and draws the panes of a PaneView. Layout reads the
 * adapter's column count and the view's size, padding and pane height. Drawing asks the adapter
 * which panes are selectable and the view which pane is active and whether it is panning. One
 * hiding flag, set on the factory, is shared by every renderer it made and stops all drawing at
 * once.
 */
package app.assistant;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tencent.appbooster.plugin.ud.deskassistant.customview.Pane;
import com.tencent.appbooster.plugin.ud.deskassistant.customview.PaneRenderer;
import com.tencent.appbooster.plugin.ud.deskassistant.customview.PaneView;

/**
 * Makes the renderers of a PaneView over the adapter's panes. While hiding, nothing is drawn, so
 * the panes do not flash while the window goes away.
 */
public class PaneRendererFactory {
	private final PaneAdapter adapter;
	/**
	 * Read on each draw, so a change takes effect on the next frame of every renderer from this
	 * factory.
	 */
	private boolean hiding;

	public PaneRendererFactory(PaneAdapter adapter) {
		this.adapter = adapter;
	}

	public void setHiding(boolean hiding) {
		this.hiding = hiding;
	}

	public PaneRenderer createRenderer(PaneView view) {
		// Each call makes a new renderer bound to that view; renderers share only the adapter and
		// the hiding flag.
		return new GridRenderer(view);
	}

	/**
	 * Lays the panes out in rows of the config's column count, each as high as the view's pane
	 * height, and draws those in sight: a pane that cannot be chosen faded, the pressed one shaded.
	 */
	private class GridRenderer implements PaneRenderer {
		private final PaneView view;
		private final Paint pressedPaint = new Paint();

		GridRenderer(PaneView view) {
			this.view = view;
			// Translucent black laid over the pressed pane.
			pressedPaint.setColor(0x33000000);
		}

		@Override
		public boolean computePaneBounds(Object pane, Rect bounds) {
			int index = ((Pane) pane).paneIndex;
			// At least one column, so a config of zero or less cannot divide by zero.
			int columns = Math.max(1, adapter.getConfig().columns);
			// Example: width 1000, padding 20 on each side and 4 columns give panes 240 wide; any
			// remainder is left empty on the right.
			int width = (view.getMeasuredWidth() - view.getPaddingLeft() - view.getPaddingRight()) / columns;
			// Index 5 with 4 columns is column 1, row 1: left = 20 + 240 = 260, top = paddingTop +
			// one pane height.
			int left = view.getPaddingLeft() + index % columns * width;
			int top = view.getPaddingTop() + index / columns * view.getPaneHeight();
			bounds.set(left, top, left + width, top + view.getPaneHeight());
			return true;
		}

		@Override
		public boolean drawPanes(Canvas canvas) {
			if (hiding) {
				// Returning false reports that nothing was drawn this frame.
				return false;
			}
			int top = view.getScrollY();
			int bottom = top + view.getHeight();
			for (Pane pane : view.getPanes()) {
				// Panes wholly above the scroll offset or below the visible height are skipped;
				// one touching the edge by a pixel is still drawn.
				if (pane.bounds.bottom <= top || pane.bounds.top >= bottom) {
					continue;
				}
				// Unselectable panes are drawn into a layer at alpha 0x80, about half opacity;
				// enabled ones just save the canvas state.
				int saved = isPaneEnabled(pane) ? canvas.save() : canvas.saveLayerAlpha(new RectF(pane.bounds), 0x80);
				view.drawPane(canvas, pane);
				// Restoring to the saved count pops whichever kind of save was made, so the alpha
				// never leaks into later panes.
				canvas.restoreToCount(saved);
				// The pressed shade is drawn only while not panning, so a drag does not leave the
				// touched pane highlighted.
				if (!isScrolling() && view.getActivePane() != null && view.getPane(pane.paneIndex) == view.getActivePane()) {
					canvas.drawRect(pane.bounds, pressedPaint);
				}
			}
			return true;
		}

		@Override
		public boolean isPaneEnabled(Object pane) {
			return adapter.isPaneSelectable(((Pane) pane).paneIndex);
		}

		@Override
		public boolean isScrolling() {
			return view.isPanning();
		}

		@Override
		public boolean hitTest(int touchX, int touchY) {
			int index = view.paneIndexAt(touchX, touchY);
			// A miss comes back as a negative index; touching the already active pane also returns
			// false.
			return index >= 0 && view.getPane(index) != view.getActivePane();
		}
	}
}
