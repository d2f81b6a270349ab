/*
 * Serializes and reads nothing: both Jce stream methods return without touching their stream.
 */
package app.assistant;

/**
 * Body of a cloud call whose fields nothing in the app sets or reads; it travels empty.
 */
public class ActivityRequest extends JceStruct {

    @Override
    public void writeTo(JceOutputStream out) {
    }

    @Override
    public void readFrom(JceInputStream in) {
    }
}
