/*
 * Answer container whose header, command and item list are created empty up front. The getters
 * return these live objects, so callers fill them in place. extra stays null, since nothing here
 * sets it.
 */
package app.assistant;

import java.util.ArrayList;

/**
 * A server answer to a tips task: header id, command sequence, texts and items.
 */
public class ServerResponse {
    private Header header = new Header();
    private CommandInfo command = new CommandInfo();
    private ConfExtra extra;
    /**
     * Never null; an answer with no items leaves it empty.
     */
    private ArrayList<ResponseItem> items = new ArrayList<ResponseItem>();

    public Header getHeader() {
        return header;
    }

    public CommandInfo getCommand() {
        return command;
    }

    public ConfExtra getExtra() {
        return extra;
    }

    public ArrayList<ResponseItem> getItems() {
        return items;
    }

    public static class Header {
        public int id;

        public int getId() {
            return id;
        }
    }

    public static class CommandInfo {
        public int seq;

        public int getSeq() {
            return seq;
        }
    }
}
