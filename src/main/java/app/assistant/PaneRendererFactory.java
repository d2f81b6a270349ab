package app.assistant;

/**
 * Tells a PaneView whether to draw its panes; while hiding, nothing is drawn, so the panes do not
 * flash while the window goes away.
 */
public class PaneRendererFactory {
	private boolean hiding;

	public PaneRendererFactory(PaneAdapter adapter) {
	}

	public void setHiding(boolean hiding) {
		this.hiding = hiding;
	}

	public boolean isHiding() {
		return hiding;
	}
}
