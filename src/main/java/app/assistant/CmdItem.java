/*
 * Jce struct for one reported command result: the command name, action, result, per-index results,
 * phase and time at tags 0 to 5. Callers fill it through setters, as BaseTipsTask.prepare does,
 * before it joins a report request.
 */
package app.assistant;

import java.util.ArrayList;

/**
 * A command result reported to the server (info.reportTipsRes).
 */
public class CmdItem extends JceStruct {
    private String command = "";
    private int action;
    private int result;
    /**
     * Starts as an empty list, so an item whose results were never set still writes one.
     */
    private ArrayList<CmdResult> results = new ArrayList<CmdResult>();
    private int phase;
    private int timestamp;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResults(ArrayList<CmdResult> results) {
        this.results = results;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(command, 0);
        out.write(action, 1);
        out.write(result, 2);
        out.write(results, 3);
        out.write(phase, 4);
        out.write(timestamp, 5);
    }

    @Override
    public void readFrom(JceInputStream in) {
        command = in.readString(0, false);
        action = in.read(action, 1, false);
        result = in.read(result, 2, false);
        ArrayList<CmdResult> sample = new ArrayList<CmdResult>();
        sample.add(new CmdResult());
        // Tag 3 is required on read, unlike the other fields; the one-element sample gives the
        // element type.
        results = in.read(sample, 3, true);
        phase = in.read(phase, 4, false);
        timestamp = in.read(timestamp, 5, false);
    }
}
