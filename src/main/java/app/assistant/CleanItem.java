/*
 * Holds one section of a list: a header and a row list, both null until set. setItems and
 * setChildren store the same field.
 */
package app.assistant;

import java.util.List;

/**
 * A section of a pinned list: an optional header and its rows. The rows are null until set.
 */
public class CleanItem {
    private SectionTitle header;
    private List<ItemData> children;

    public SectionTitle getHeader() {
        return header;
    }

    public void setHeader(SectionTitle header) {
        this.header = header;
    }

    public List<ItemData> getChildren() {
        return children;
    }

    public void setChildren(List<ItemData> children) {
        this.children = children;
    }

    public void setItems(List<ItemData> children) {
        setChildren(children);
    }
}
