package app.assistant;

/**
 * One item shown in a pane of a PaneView.
 */
public class PaneItem {
}
