/*
 * Plain holder of one manufacturer's values with no logic of its own. Whatever fills it decides
 * the defaults: unset booleans stay false, platformType stays 0 and the strings stay null.
 */
package app.assistant;

/**
 * Device adaptation flags of one manufacturer, filled from adapter.properties.
 */
public class AdapterConfig {
    public String manufacturer;
    public String extraName;
    public String rootCommand;
    public int platformType;
    public boolean featureOne;
    public boolean featureTwo;
    public boolean featureThree;
    public boolean featureFour;
    public boolean featureFive;
    public boolean featureSix;
    public boolean featureSeven;
    public boolean featureEight;
    public boolean featureNine;
}
