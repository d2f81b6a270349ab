/*
 * Reads fields one after another from a wrapped array. Each read looks forward for its tag and
 * skips lower tags, so fields must be read in ascending tag order, the order writers emit. The
 * type and tag of the last head stay in fields between readHead and the value decoders, which
 * depend on them. Nested maps, lists and structs recurse through value, and a struct ends at its
 * type-11 head.
 */
package app.assistant;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jce reader of the format JceOutputStream writes. A read names a template of the wanted type; an
 * absent optional field gives the template back, an absent required one throws.
 */
public class JceInputStream {

    private final ByteBuffer buf;
    /**
     * Type of the last head; numberValue and stringValue decode by it, so they must follow a
     * readHead.
     */
    private int type;
    private int tag;

    public JceInputStream(byte[] data) {
        buf = ByteBuffer.wrap(data);
    }

    private void readHead() {
        int b = buf.get() & 0xFF;
        type = b & 0x0F;
        // b is 0..255, so the tag is 0..15; 15 means the real tag is in the next byte.
        tag = b >> 4;
        if (tag == 15) {
            tag = buf.get() & 0xFF;
        }
    }

    /** Moves to the field of this tag in the current struct; false (position kept) if absent. */
    private boolean skipToTag(int wanted) {
        while (buf.hasRemaining()) {
            int mark = buf.position();
            readHead();
            // A struct end or a higher tag means the wanted one is absent, since tags come in
            // ascending order; rewinding leaves that head for the next read. Example: asking for
            // tag 2 while the next head has tag 3 returns false with the position unchanged.
            if (type == 11 || tag > wanted) {
                buf.position(mark);
                return false;
            }
            if (tag == wanted) {
                return true;
            }
            // A lower tag is a field the caller did not ask for, so it is passed over.
            skipField(type);
        }
        // Reaching the end of the data also counts as absent, with the position left at the end.
        return false;
    }

    private void skipField(int t) {
        switch (t) {
        case 0: buf.get(); break;
        case 1: buf.getShort(); break;
        case 2: case 4: buf.getInt(); break;
        case 3: case 5: buf.getLong(); break;
        // One unsigned length byte, so these strings hold at most 255 bytes.
        case 6: buf.position(buf.position() + (buf.get() & 0xFF)); break;
        // A four-byte length, used for strings over 255 bytes.
        case 7: buf.position(buf.position() + buf.getInt()); break;
        case 8: {
            int n = (int) readNumber();
            // A map stores each key and each value as a separate field, hence twice the count.
            for (int i = 0; i < n * 2; i++) {
                readHead();
                skipField(type);
            }
            break;
        }
        case 9: {
            int n = (int) readNumber();
            for (int i = 0; i < n; i++) {
                readHead();
                skipField(type);
            }
            break;
        }
        // Nested struct: skips its fields up to and including the matching end head.
        case 10: skipToStructEnd(); break;
        case 13: {
            // This head is the type-0 marker the writer puts before the length; it carries no
            // value.
            readHead();
            int n = (int) readNumber();
            buf.position(buf.position() + n);
            break;
        }
        // Types 11 and 12 have no payload, so nothing more is consumed.
        default: break;
        }
    }

    private void skipToStructEnd() {
        while (true) {
            readHead();
            if (type == 11) {
                // The end head is already consumed when this returns.
                return;
            }
            skipField(type);
        }
    }

    /** Reads a whole number field (head included) at tag 0. */
    private long readNumber() {
        readHead();
        return numberValue();
    }

    private long numberValue() {
        switch (type) {
        // Type 12 encodes zero with no bytes after the head.
        case 12: return 0;
        // Values are sign-extended, so a stored byte 0xFF reads as -1.
        case 0: return buf.get();
        case 1: return buf.getShort();
        case 2: return buf.getInt();
        case 3: return buf.getLong();
        default: throw new IllegalStateException("type " + type + " is no number");
        }
    }

    private boolean find(int wanted, boolean required) {
        if (skipToTag(wanted)) {
            return true;
        }
        if (required) {
            // A required field that is absent stops decoding with IllegalStateException.
            throw new IllegalStateException("required tag " + wanted + " missing");
        }
        return false;
    }

    public boolean read(boolean v, int tag, boolean required) {
        // Any nonzero number reads as true; a written false is a lone zero head.
        return find(tag, required) ? numberValue() != 0 : v;
    }

    public int read(int v, int tag, boolean required) {
        // The cast to int drops the high bits if the field was written as a long.
        return find(tag, required) ? (int) numberValue() : v;
    }

    public String readString(int tag, boolean required) {
        // An absent optional string gives null, not "".
        return find(tag, required) ? stringValue() : null;
    }

    private String stringValue() {
        // Type 6 has an unsigned one-byte length; any other type is read with a four-byte length.
        int n = type == 6 ? buf.get() & 0xFF : buf.getInt();
        byte[] b = new byte[n];
        buf.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    public <T> T read(T template, int tag, boolean required) {
        // When the tag is absent and optional, the template itself is returned.
        if (!find(tag, required)) {
            return template;
        }
        return (T) value(template);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Object value(Object template) {
        if (template instanceof Boolean) {
            return numberValue() != 0;
        } else if (template instanceof Integer) {
            return (int) numberValue();
        } else if (template instanceof String) {
            return stringValue();
        } else if (template instanceof byte[]) {
            // Consumes the marker head; readNumber then reads the length field.
            readHead();
            byte[] b = new byte[(int) readNumber()];
            buf.get(b);
            return b;
        } else if (template instanceof Map) {
            // The template map must hold one sample entry whose key and value types guide
            // decoding; an empty map makes next() throw.
            Map.Entry e = (Map.Entry) ((Map) template).entrySet().iterator().next();
            int n = (int) readNumber();
            Map m = new HashMap();
            for (int i = 0; i < n; i++) {
                // The readHead before each value sets type for the number and string decoders.
                readHead();
                Object k = value(e.getKey());
                readHead();
                m.put(k, value(e.getValue()));
            }
            return m;
        } else if (template instanceof Collection) {
            // Lists work the same way: one sample element decides how each item is read.
            Object element = ((Collection) template).iterator().next();
            int n = (int) readNumber();
            List list = new ArrayList();
            for (int i = 0; i < n; i++) {
                readHead();
                list.add(value(element));
            }
            return list;
        } else if (template instanceof JceStruct) {
            try {
                // A fresh instance of the template's class, which needs an accessible no-arg
                // constructor; the template itself is not filled.
                JceStruct s = (JceStruct) template.getClass().newInstance();
                s.readFrom(this);
                // readFrom stops before any fields it did not read; this call skips them and the
                // end head, leaving the position just after the struct.
                skipToStructEnd();
                return s;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no jce type for " + template);
    }
}
