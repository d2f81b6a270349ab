/*
 * Returns the ResourceHelper singleton, the same object ResourceManager gives.
 */
package app.assistant;

/** Another name for ResourceHelper. */
public class StringRes {

    public static ResourceHelper getInstance() {
        return ResourceHelper.getInstance();
    }
}
