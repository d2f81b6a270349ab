/*
 * Both serialization methods are empty, so writing emits nothing and reading leaves the stream
 * untouched.
 */
package app.assistant;

/**
 * Payload of a cloud instruction handed on whole to its plugin; its fields are the plugin's
 * business and are not read here.
 */
public class TextAdsData extends JceStruct {

    @Override
    public void writeTo(JceOutputStream out) {
    }

    @Override
    public void readFrom(JceInputStream in) {
    }
}
