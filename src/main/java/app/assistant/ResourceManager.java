/*
 * Delegates to the ResourceHelper singleton, so both return the same object.
 */
package app.assistant;

/** Another name for ResourceHelper. */
public class ResourceManager {

    public static ResourceHelper getInstance() {
        return ResourceHelper.getInstance();
    }
}
