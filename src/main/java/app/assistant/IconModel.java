package app.assistant;

/**
 * Icon description of a CheckItemData row.
 */
public class IconModel {
}
