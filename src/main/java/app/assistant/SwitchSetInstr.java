/*
 * Applies a switch instruction whose bytes setData parses into SwitchData; execute does nothing
 * while mData is null. Switch 1 stores the enabled flag in the preference store, switch 101 sends
 * a sticky broadcast, and switches 10 to 14 go to another plugin through notifySwitch. Any other
 * id is ignored.
 */
package app.assistant;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.appbooster.dao.DaoFactory;

public class SwitchSetInstr extends BaseInstr {
    private static final long serialVersionUID = -8879487602631414385L;
    
    public SwitchSetInstr(int type) {
        super(type);
    }

    @Override
    public void setData(byte[] data) {
        parseData(data, new SwitchData());
    }

    @Override
    public void execute(String packageName, int todo) {
        if(null == mData)
            return;
        SwitchData data = (SwitchData) mData;
        // Ids 10 and 11 go to plugin 227 as a notify; 12 goes to 126, and 13 and 14 go to 160, as
        // requests.
        switch (data.getSwitchId()) {
        case 1:
            DaoFactory.getPreferenceStore().setSwitchEnabled(data.getSwitchValue() == 1);
            String storeMessage = "XX SwitchSetInstr execute:" + mData.toString();
            break;
        case 10:
            notifySwitch(false, 227, data);
            break;
        case 11:
            notifySwitch(false, 227, data);
            break;
        case 12:
            notifySwitch(true, 126, data);
            break;
        case 13:
            notifySwitch(true, 160, data);
            break;
        case 14:
            notifySwitch(true, 160, data);
            break;
        case 101:
            Intent i = new Intent();
            i.setAction("com.tencent.tmsecure.ACTION_PKG_MONITOR");
            // A switch value of 1 means on and any other value means off; the broadcast is sticky,
            // so a receiver registered later still gets the last state.
            i.putExtra("switch", data.getSwitchValue() == 1 ? true : false);
            SoterService.getApplicationContext().sendStickyBroadcast(i);
            String broadcastMessage = "SwitchSetInstr execute:" + mData.toString();
            break;
        default:
            return;
        }
    }

    private void notifySwitch(boolean isServer, int pluginId, SwitchData data) {
        // Uses the same rule as switch 101: only a value of 1 means open.
        boolean open = data.getSwitchValue() == 1;
        Bundle extras = new Bundle();
        extras.putInt("todo", 7536897);
        extras.putInt("instr.type", mType);
        extras.putInt("instr.id", data.getSwitchId());
        extras.putBoolean("extra.data.1", open);

        if(isServer)
            SoterService.getPluginMsgTransfer().sendRequestAsync(pluginId, extras, new Bundle());
        else
            SoterService.getPluginMsgTransfer().sendNotifyAsync(pluginId, extras, new Bundle());

        String message = "handleSwitchNotify()  pluginId:" + pluginId + " switchId:" + data.getSwitchId() + " open:" + open;
    }

}
