/*
 * Binds alarm items into three-column rows of name, enable switch and state text, and reacts to
 * taps and toggles. A toggle that differs from the holder's stored enable flag runs the item's
 * changeEnable on a worker thread and posts the result to the adapter's handler. A tap opens the
 * settings activity chosen by the subclass, passing the alarm's number and name.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

abstract class BaseAlarmItemAdapter extends TextSwtichTextAdapter {

    public BaseAlarmItemAdapter(Context context) {
        super(context);

        setColumn0Title("");
        setColumn1Title(getContext().getString(R.string.enabled_th_str));
        setColumn2Title(getContext().getString(R.string.status_th_str));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        final TextSwitchTextHolder alarmHolder = (TextSwitchTextHolder) buttonView.getTag();
        final RemoteAlarm.SsaCommonItem alarmItem = (RemoteAlarm.SsaCommonItem) getSelectedItem(alarmHolder);

        // Only a real change goes out, so a toggle that matches the stored flag is ignored.
        if (alarmHolder.isEnable() != isChecked) {

            getProgressDlg().show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean result = alarmItem.changeEnable(isChecked);
                    Message msg = new Message();
                    msg.what = SWITCH_CHECKED_CHANGE_MESSAGE;
                    // arg1 carries the result as 1 or 0, arg2 the requested state, and obj the
                    // holder for the handler.
                    msg.arg1 = result ? 1 : 0;
                    msg.arg2 = !isChecked ? 0 : 1;
                    msg.obj = alarmHolder;
                    getHandler().sendMessage(msg);
                }
            }).start();

        }
    }

    @Override
    public void onBindViewHolder2(TextSwitchTextHolder holder, int position) {
        RemoteAlarm.SsaCommonItem item = (RemoteAlarm.SsaCommonItem) getListItem().get(position);
        String[] alarm_state_str = getContext().getResources().getStringArray(R.array.alarm_state_str);

        holder.getColumn0().setText(item.getName());
        // The holder flag is set before the switch, so a checked-change fired by setChecked finds
        // the two equal and sends nothing.
        holder.setEnable(item.enable());
        holder.getColumn1().setChecked(item.enable());
        // state() is used directly as an index into the alarm_state_str resource array.
        holder.getColumn2().setText(alarm_state_str[item.state()]);

        // Both tags hold the holder, so onClick and onCheckedChanged can recover it from the view
        // they receive.
        holder.itemView.setTag(holder);
        holder.getColumn1().setTag(holder);
    }

    @Override
    public void onClick(View v) {
        TextSwitchTextHolder alarmHolder = (TextSwitchTextHolder) v.getTag();
        RemoteAlarm.SsaCommonItem alarmItem = (RemoteAlarm.SsaCommonItem) getSelectedItem(alarmHolder);

        Intent intent = new Intent(getContext(), alarmSettingActivity());
        intent.putExtra(BaseAlarmActivity.ALARM_ITEM_NUM, alarmItem.getNum());
        intent.putExtra(BaseAlarmActivity.ALARM_ITEM_NAME, alarmItem.getName());

        getContext().startActivity(intent);
    }

    abstract public Class<? extends BaseActivity> alarmSettingActivity();
}
