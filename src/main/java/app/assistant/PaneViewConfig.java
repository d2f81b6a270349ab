/*
 * Layout settings that the renderer reads on every layout pass.
 */
package app.assistant;

/**
 * How a PaneView lays out its panes: in rows of this many columns.
 */
public class PaneViewConfig {
	/**
	 * Renderers treat any value below 1 as 1.
	 */
	public int columns = 4;
}
