/*
 * Encodes into an in-memory buffer in call order, so callers must write fields in ascending tag
 * order for JceInputStream to find them. The overloads pick the narrowest encoding for numbers and
 * strings. write(Object) dispatches on the runtime type, so collections, maps and structs can
 * nest. toByteArray returns everything written so far.
 */
package app.assistant;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Jce writer. Each field is a head (tag in the high nibble, 15 = tag in the next byte; type in the
 * low nibble) and its value, big-endian: 0-3 int8/16/32/64, 6/7 string with a 1/4-byte length,
 * 8 map, 9 list, 10/11 struct begin/end, 12 zero, 13 byte array.
 */
public class JceOutputStream {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeHead(int type, int tag) {
        if (tag < 15) {
            // Example: type 1 at tag 2 gives the single byte 0x21.
            out.write((tag << 4) | type);
        } else {
            out.write(0xF0 | type);
            // Tags from 15 up use the escape nibble and a second byte, which keeps only the low
            // eight bits, so tags must stay under 256.
            out.write(tag);
        }
    }

    private void raw(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            // Most significant byte first: raw(0x1234, 2) writes 0x12, then 0x34.
            out.write((int) (v >> (i * 8)) & 0xFF);
        }
    }

    public void write(boolean v, int tag) {
        // false becomes a lone type-12 head, and true a one-byte 1.
        write(v ? 1L : 0L, tag);
    }

    public void write(long v, int tag) {
        if (v == 0) {
            // Zero costs only the head byte.
            writeHead(12, tag);
        } else if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
            writeHead(0, tag);
            raw(v, 1);
        } else if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
            writeHead(1, tag);
            // Example: 300 does not fit a byte, so at tag 0 it becomes 0x01 0x01 0x2C.
            raw(v, 2);
        } else if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            writeHead(2, tag);
            raw(v, 4);
        } else {
            writeHead(3, tag);
            raw(v, 8);
        }
    }

    public void write(String v, int tag) {
        // Null is written as "", so it reads back as "" rather than null.
        byte[] b = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
        if (b.length <= 255) {
            writeHead(6, tag);
            // Example: "abc" at tag 0 gives 0x06 0x03, then the three bytes.
            raw(b.length, 1);
        } else {
            writeHead(7, tag);
            raw(b.length, 4);
        }
        out.write(b, 0, b.length);
    }

    public void write(byte[] v, int tag) {
        writeHead(13, tag);
        // A type-0 head at tag 0 that acts as a marker with no value; the reader consumes it
        // before the length.
        writeHead(0, 0);
        write(v.length, 0);
        out.write(v, 0, v.length);
    }

    public void write(Collection<?> v, int tag) {
        writeHead(9, tag);
        // The count comes first, as a number at tag 0; a null collection is written as an empty
        // list.
        write(v == null ? 0 : v.size(), 0);
        if (v != null) {
            for (Object o : v) {
                // Every element goes at tag 0; inside a list the tags only frame the heads.
                write(o, 0);
            }
        }
    }

    public void write(Map<?, ?> v, int tag) {
        writeHead(8, tag);
        write(v == null ? 0 : v.size(), 0);
        if (v != null) {
            for (Map.Entry<?, ?> e : v.entrySet()) {
                write(e.getKey(), 0);
                // Each entry writes its key at tag 0 and its value at tag 1, in the map's
                // iteration order.
                write(e.getValue(), 1);
            }
        }
    }

    public void write(JceStruct v, int tag) {
        writeHead(10, tag);
        v.writeTo(this);
        // The end head closes the struct, which skipToStructEnd in the reader looks for.
        writeHead(11, 0);
    }

    public void write(Object v, int tag) {
        if (v instanceof Boolean) {
            write(((Boolean) v).booleanValue(), tag);
        } else if (v instanceof Number) {
            // Every Number goes through longValue, so fractional values lose their fraction.
            write(((Number) v).longValue(), tag);
        } else if (v instanceof String) {
            write((String) v, tag);
        } else if (v instanceof byte[]) {
            write((byte[]) v, tag);
        } else if (v instanceof Collection) {
            write((Collection<?>) v, tag);
        } else if (v instanceof Map) {
            write((Map<?, ?>) v, tag);
        } else if (v instanceof JceStruct) {
            write((JceStruct) v, tag);
        } else {
            // Anything else, null included, is rejected.
            throw new IllegalArgumentException("no jce type for " + v);
        }
    }
}
