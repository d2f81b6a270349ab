package app.assistant;

/**
 * How a PaneView lays out its panes; the task panel uses the default layout.
 */
public class PaneViewConfig {
}
