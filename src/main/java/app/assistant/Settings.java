/*
 * Phone-type struct whose fields default to the running device's model and SDK level. They are
 * written and read under tags 0 and 1.
 */
package app.assistant;

import android.os.Build;

/**
 * The phone type sent with every cloud call ("phonetype"): model and SDK level.
 */
public class Settings extends JceStruct {
    public String model = Build.MODEL;
    public int sdk = Build.VERSION.SDK_INT;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(model, 0);
        out.write(sdk, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Both fields are optional when read.
        model = in.readString(0, false);
        sdk = in.read(sdk, 1, false);
    }
}
