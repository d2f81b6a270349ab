/*
 * Row model that adds a style and an optional arrow text to ItemData's title and summary. The
 * three style setters all write the same field.
 */
package app.assistant;

/**
 * One-line row with a text and an arrow on the right (type 25). The arrow text, when set, shows
 * in place of the summary.
 */
public class ArrowItemModel extends ItemData {
    /**
     * Holds whichever value any of the three setters stored last.
     */
    private int style; // 1 = highlighted summary
    private String arrowText;

    public ArrowItemModel(String title, String summary) {
        super(25, title, summary);
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * setTitleStyle and setShowType are only other names for setStyle.
     */
    public void setTitleStyle(int style) {
        setStyle(style);
    }

    public void setShowType(int style) {
        setStyle(style);
    }

    public String getArrowText() {
        return arrowText;
    }

    public void setArrowText(String text) {
        this.arrowText = text;
    }
}
