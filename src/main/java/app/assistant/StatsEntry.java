/*
 * Plain data holder with public fields and setters. values stays null until setValues is called,
 * and the list passed in is stored, not copied. param has no setter and is set only through the
 * field.
 */
package app.assistant;

import java.util.ArrayList;

/**
 * One statistics entry ready to report: id, time in seconds, description, optional values.
 */
public class StatsEntry {
    public int id;
    public int time;
    public String desc;
    public String param;
    public ArrayList<Integer> values;

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setValues(ArrayList<Integer> values) {
        this.values = values;
    }

    public ArrayList<Integer> getValues() {
        return values;
    }
}
