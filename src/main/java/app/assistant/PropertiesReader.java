/*
 * Bytes enter through decode or its alias load and build up in one Properties table. get, or its
 * alias read, then pulls values out of that table, so a template filled before any load keeps all
 * its defaults.
 */
package app.assistant;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Reads "key.field=value" properties from bytes and fills the public fields of a template
 * object under one key (a String template gets the value of the key itself).
 */
public class PropertiesReader {
    private String encoding = "UTF-8";
    private final Properties props = new Properties();

    public void setEncodingName(String name) {
        encoding = name;
    }

    public void setEncoding(String name) {
        setEncodingName(name);
    }

    public void decode(byte[] data) {
        try {
            // Keys from several calls merge, and a later value for the same key wins.
            props.load(new InputStreamReader(new ByteArrayInputStream(data), encoding));
        } catch (Exception e) {
            // A failed load, such as one with an unknown encoding name, wipes everything loaded
            // before, not just this call's data.
            props.clear();
        }
    }

    public void load(byte[] data) {
        decode(data);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T template) {
        // A null template is not a String, so it goes on to getClass and throws.
        if (template instanceof String) {
            return (T) props.getProperty(key, (String) template);
        }
        // getFields lists every public field, inherited ones included. A field of any other type,
        // or one that cannot be set such as a final field, keeps its value.
        for (Field f : template.getClass().getFields()) {
            // Example: key "net" and a field port look up "net.port", and a value "80 " becomes 80
            // after trim.
            String v = props.getProperty(key + "." + f.getName());
            if (v == null) {
                continue;
            }
            try {
                Class<?> t = f.getType();
                // parseBoolean never throws: anything other than "true", in any case, gives false.
                if (t == String.class) f.set(template, v);
                else if (t == int.class) f.setInt(template, Integer.parseInt(v.trim()));
                else if (t == long.class) f.setLong(template, Long.parseLong(v.trim()));
                else if (t == boolean.class) f.setBoolean(template, Boolean.parseBoolean(v.trim()));
            } catch (Exception e) {
                // a malformed value keeps the template's default
            }
        }
        return template;
    }

    public <T> T read(String key, T template) {
        return get(key, template);
    }
}
