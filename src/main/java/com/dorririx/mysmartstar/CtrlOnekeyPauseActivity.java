/*
 * Shows the one-key-pause entries from RemoteControl in the BaseCtrlActivity3 screen. Column one
 * enables or disables an entry. The column-three button passes the entry's number and current
 * start state to RemoteControl.doOnekeyPause. Tapping an entry opens
 * CtrlOnekeyPauseSettingActivity with its number and name.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;
import android.widget.Button;

import java.util.List;

public class CtrlOnekeyPauseActivity extends BaseCtrlActivity3<RemoteControl.CtrlOneKeyPauseItem> {
    @Override
    public List<SsaJsonObject> refreshItemsList() {
        return RemoteControl.refreshOnekeyPauseList();
    }
    @Override
    public RemoteControl.CtrlOneKeyPauseItem onCol1Checked(RemoteControl.CtrlOneKeyPauseItem item, boolean isChecked) {
        return RemoteControl.setOnekeyPauseEnable(item, isChecked);
    }

    @Override
    public void setCol3View(RemoteControl.CtrlOneKeyPauseItem item, Button button) {
        // The button label comes from the pause_oper_str array: index 0 while the entry is not
        // started, index 1 once it is, so the text follows isStart after each refresh.
        String []pause_oper_str = getResources().getStringArray(R.array.pause_oper_str);
        if (!item.isStart()) {
            button.setText(pause_oper_str[0]);
        } else {
            button.setText(pause_oper_str[1]);
        }
    }

    @Override
    public RemoteControl.CtrlOneKeyPauseItem onCol3Clicked(RemoteControl.CtrlOneKeyPauseItem item) {
        // The item that doOnekeyPause returns is handed back in place of the tapped one.
        return RemoteControl.doOnekeyPause(item.getNum(), item.isStart());
    }
    @Override
    public void onItemClicked(RemoteControl.CtrlOneKeyPauseItem item) {
        Intent intent = new Intent(this, CtrlOnekeyPauseSettingActivity.class);
        intent.putExtra("ctrl_item_num", item.getNum());
        intent.putExtra("ctrl_item_name", item.getName());
        startActivity(intent);
    }

}
