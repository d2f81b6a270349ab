/*
 * Subclasses write their own fields in tag order and read them back through the stream's
 * find-by-tag methods; being Serializable lets FileStore save them.
 */
package app.assistant;

import java.io.Serializable;

/**
 * A struct of the Jce wire format: its fields are written and read by tag.
 */
public abstract class JceStruct implements Serializable {

    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);
}
