package app.assistant;

/**
 * Draws the panes of a PaneView over its adapter; while hiding, nothing is drawn, so the panes do
 * not flash while the window goes away.
 */
public class PaneRendererFactory {
	private final PaneAdapter adapter;
	private boolean hiding;

	public PaneRendererFactory(PaneAdapter adapter) {
		this.adapter = adapter;
	}

	public void setHiding(boolean hiding) {
		this.hiding = hiding;
	}

	public boolean isHiding() {
		return hiding;
	}
}
