/*
 * Shows a popup of seven lock time options, each row paired with a check icon. createView inflates
 * the layout, wires every row to this listener and marks the row for the currentMode given to the
 * constructor. A click maps the row id to a mode value (0, or 101 to 106) and a stats id, and
 * moves the check mark. It then sends the mode to the handler as message 1000 in arg1 and
 * dismisses the popup; the handler's owner does the storing.
 */
package app.assistant;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.components.BaseSelectPopup;

/**
 * 描述：锁定时限选择器<br>
 *
 */
public class LockLimitSelector extends BaseSelectPopup implements View.OnClickListener {
    /**
     * Clickable rows; their ids are what onClick switches on.
     */
    private View rowOption0;
    private View rowOption1;
    private View rowOption2;
    private View rowOption3;
    private View rowOption4;
    private View rowOption5;
    private View rowOptionLockScreen;

    /**
     * Check marks; updateSelection keeps exactly one of them visible.
     */
    private View iconOption0;
    private View iconOption1;
    private View iconOption2;
    private View iconOption3;
    private View iconOption4;
    private View iconOption5;
    private View iconOptionLockScreen;

    /**
     * currentMode and the handler are kept by BaseSelectPopup and read below as currentMode and
     * mHandler.
     */
    public LockLimitSelector(Context context, Handler handler, int currentMode) {
        super(context, handler, currentMode);
    }

    @Override
    public View createView() {
        View view = AppLockService.getInstance().inflate(R.layout.layout_select_privacymode, null);

        rowOption0 = AppLockService.findView(view, R.id.rl_select_0);
        rowOption1 = AppLockService.findView(view, R.id.rl_select_1);
        rowOption2 = AppLockService.findView(view, R.id.rl_select_2);
        rowOption3 = AppLockService.findView(view, R.id.rl_select_3);
        rowOption4 = AppLockService.findView(view, R.id.rl_select_4);
        rowOption5 = AppLockService.findView(view, R.id.rl_select_5);
        rowOptionLockScreen = AppLockService.findView(view, R.id.rl_select_lockscreen);

        rowOption0.setOnClickListener(this);
        rowOption1.setOnClickListener(this);
        rowOption2.setOnClickListener(this);
        rowOption3.setOnClickListener(this);
        rowOption4.setOnClickListener(this);
        rowOption5.setOnClickListener(this);
        rowOptionLockScreen.setOnClickListener(this);

        iconOption0 = AppLockService.findView(view, R.id.select_ico_0);
        iconOption1 = AppLockService.findView(view, R.id.select_ico_1);
        iconOption2 = AppLockService.findView(view, R.id.select_ico_2);
        iconOption3 = AppLockService.findView(view, R.id.select_ico_3);
        iconOption4 = AppLockService.findView(view, R.id.select_ico_4);
        iconOption5 = AppLockService.findView(view, R.id.select_ico_5);
        iconOptionLockScreen = AppLockService.findView(view, R.id.select_ico_lockscreen);

        updateSelection(currentMode);
        return view;
    }

    /**
     * Hides all seven marks, then shows the one for mode. Unknown values mark option 0, so a mode
     * of 7 shows the same row as 0.
     */
    private void updateSelection(int mode) {
        iconOption0.setVisibility(View.INVISIBLE);
        iconOption1.setVisibility(View.INVISIBLE);
        iconOption2.setVisibility(View.INVISIBLE);
        iconOption3.setVisibility(View.INVISIBLE);
        iconOption4.setVisibility(View.INVISIBLE);
        iconOption5.setVisibility(View.INVISIBLE);
        iconOptionLockScreen.setVisibility(View.INVISIBLE);
        switch (mode) {
        case 0:
            iconOption0.setVisibility(View.VISIBLE);
            break;
        case 101:
            iconOption1.setVisibility(View.VISIBLE);
            break;
        case 102:
            iconOption2.setVisibility(View.VISIBLE);
            break;
        case 103:
            iconOption3.setVisibility(View.VISIBLE);
            break;
        case 104:
            iconOption4.setVisibility(View.VISIBLE);
            break;
        case 105:
            iconOption5.setVisibility(View.VISIBLE);
            break;
        case 106:
            iconOptionLockScreen.setVisibility(View.VISIBLE);
            break;
        default:
            iconOption0.setVisibility(View.VISIBLE);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // obtainMessage targets mHandler and starts with arg1 = 0, so a click from an unlisted id
        // falls to the default case and still sends mode 0.
        Message msg = mHandler.obtainMessage();
        switch (v.getId()) {
        case R.id.rl_select_0:
            msg.arg1 = 0;
            reportSelection(29300);
            break;
        case R.id.rl_select_1:
            msg.arg1 = 101;
            reportSelection(29301);
            break;
        case R.id.rl_select_2:
            msg.arg1 = 102;
            reportSelection(29302);
            break;
        case R.id.rl_select_3:
            msg.arg1 = 103;
            reportSelection(29303);
            break;
        case R.id.rl_select_4:
            msg.arg1 = 104;
            reportSelection(29304);
            break;
        case R.id.rl_select_5:
            msg.arg1 = 105;
            reportSelection(29304);
            break;
        case R.id.rl_select_lockscreen:
            msg.arg1 = 106;
            reportSelection(29305);
            break;
        default:
            break;
        }
        updateSelection(msg.arg1);
        // AppLockSettingsPage.handleMessage acts on what = 1000. sendToTarget delivers to the
        // handler passed to the constructor, and the popup is dismissed only after the send.
        msg.what = 1000;
        msg.sendToTarget();
        dismiss();
    }

    // Clears every lock time switch stat, then marks only the chosen one
    private void reportSelection(int desiredActionId) {
        // These are the ids onClick passes in, so the reset covers every choice before the chosen
        // one is recorded.
        StatsManager.resetSwitch(29300);
        StatsManager.resetSwitch(29301);
        StatsManager.resetSwitch(29302);
        StatsManager.resetSwitch(29303);
        StatsManager.resetSwitch(29304);
        StatsManager.resetSwitch(29305);

        StatsManager.recordSwitch(desiredActionId);
    }
}
