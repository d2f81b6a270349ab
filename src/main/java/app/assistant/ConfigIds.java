/*
 * Constants naming the config file types the app loads, such as the app rule list.
 */
package app.assistant;

/**
 * Config file types (the update module's type numbers) the app reads.
 */
public final class ConfigIds {
    public static final int APP_RULE_LIST = 1024;
}
