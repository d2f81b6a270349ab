/*
 * Jce wrapper holding the rule list at tag 0, which must be present when read.
 */
package app.assistant;

import java.util.ArrayList;

/**
 * The update rules of the app rule config file.
 */
public class AppRuleList extends JceStruct {
    public ArrayList<AppRule> rules;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(rules, 0);
    }

    @Override
    public void readFrom(JceInputStream in) {
        // The one-element sample tells the Jce reader what element type to build.
        ArrayList<AppRule> sample = new ArrayList<AppRule>();
        sample.add(new AppRule());
        rules = in.read(sample, 0, true);
    }
}
