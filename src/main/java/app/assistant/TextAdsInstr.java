/*
 * Parses ad-text instruction bytes into TextAdsData. execute forwards that data, with the
 * instruction's id, type and edtm, to plugin 119 as an async notify, and sends nothing while mData
 * is null.
 */
package app.assistant;

import android.os.Bundle;

public class TextAdsInstr extends BaseInstr {

    private static final long serialVersionUID = -1912206306833592251L;

    public TextAdsInstr(int type) {
        super(type);
    }

    @Override
    public void setData(byte[] data) {
        parseData(data, new TextAdsData());
    }

    @Override
    public void execute(String packageName, int todo) {
        if(null == mData)
            return;
        TextAdsData data = (TextAdsData) mData;

        Bundle extras = new Bundle();
        extras.putInt("todo", 7536897);
        extras.putInt("instr.type", mType);
        extras.putString("instr.id", id);
        extras.putLong("instr.edtm", edtm);
        // The TextAdsData object itself goes in as a Serializable extra.
        extras.putSerializable("instr.key", data);
        SoterService.getPluginMsgTransfer().sendNotifyAsync(119, extras, new Bundle());

        String message = "XX TextAdsInstr execute:" + mData.toString();
    }


}
