/*
 * Jce struct for the texts sent with an answer, read-only to callers through getters. The type
 * sits at tag 3, among the string tags 0, 1, 2 and 4.
 */
package app.assistant;

/**
 * Texts the server sends with an answer: title, content, summary, type and extra info.
 */
public class ConfExtra extends JceStruct {
    private String title;
    private String content;
    private String summary;
    private int type;
    private String extraInfo;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public int getType() {
        return type;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        // Null strings are left out of the encoding while the type is always written, so a reader
        // sees only the tags that carry text.
        if (title != null) {
            out.write(title, 0);
        }
        if (content != null) {
            out.write(content, 1);
        }
        if (summary != null) {
            out.write(summary, 2);
        }
        out.write(type, 3);
        if (extraInfo != null) {
            out.write(extraInfo, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream in) {
        title = in.readString(0, false);
        content = in.readString(1, false);
        summary = in.readString(2, false);
        type = in.read(type, 3, false);
        extraInfo = in.readString(4, false);
    }
}
