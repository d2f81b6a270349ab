/*
 * Holder for a section header's text, set once in the constructor.
 */
package app.assistant;

/**
 * Header of a CleanItem section.
 */
public class SectionTitle {
    private CharSequence title;

    public SectionTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
