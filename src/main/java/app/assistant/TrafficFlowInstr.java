package app.assistant;

import android.os.Bundle;

public class TrafficFlowInstr extends BaseInstr {

    private static final long serialVersionUID = 3897907814271324296L;

    public TrafficFlowInstr(int type) {
        super(type);
        
       actions.add(3);
    }

    @Override
    public void setData(byte[] data) {
        parseData(data, new TrafficFlowData());
    }

    @Override
    public void execute(String packageName, int todo) {
        // No request goes out until mData has been set.
        if(null == mData)
            return;
        TrafficFlowData data = (TrafficFlowData) mData;

        Bundle sendbundle = new Bundle();
        sendbundle.putInt("todo", 7536897);
        sendbundle.putString("instr.id", id);
        sendbundle.putInt("instr.idx", todo);
        sendbundle.putInt("instr.type", mType);
        sendbundle.putLong("instr.edtm", edtm);
        sendbundle.putSerializable("instr.key", data);

        SoterService.getPluginMsgTransfer().sendRequestAsync(142, sendbundle, new Bundle());
        String message = "XX TrafficFlowInstr execute:" + mData.toString();

    }


}
