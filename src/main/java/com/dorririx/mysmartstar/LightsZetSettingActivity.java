/*
 * Edits the brightness schedule of one remote control item, where each row is a time and a
 * brightness shown both in a list and on a chart. The item number comes from the launching intent.
 * Each resume reloads the item's info on a worker thread and posts it to handler, whose
 * handleMessage passes it to updateItemView to refresh the title, the list and the chart. Row
 * edits change the entry objects in place and move the matching chart point. The submit button
 * sends the edited info on a worker thread and reports success or failure through the same
 * handler.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

public class LightsZetSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for handler: UPDATE_INFO carries freshly loaded info, and SUBMIT_CHANGE
     * carries the value returned by submitChange.
     */
    public static final int UPDATE_INFO = 1;
    public static final int SUBMIT_CHANGE = 2;
    private int num;
    private String name;
    private ActivityTitle title;
    private RecyclerView timeListView;
    private ItemAdapter timerAdapter;
    private Button btnSubmit;
    private StCharts myCharts;
    private TimePickerDialog dlg;
    private ProgressDialog progressDlg;
    /**
     * Worker threads never touch views; they post their results here so that view updates happen
     * in handleMessage.
     */
    private StHandler handler = new StHandler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case UPDATE_INFO: {
                    updateItemView((RemoteControl.CtrlZetlightItemInfo)msg.obj);

                } break;
                case SUBMIT_CHANGE: {
                    String toast;
                    // A null result means the submit failed. The view is then redrawn from the
                    // current itemInfo, which still holds the user's local edits, so they stay on
                    // screen.
                    if(msg.obj != null) {
                        toast = getString(R.string.change_success);
                        updateItemView((RemoteControl.CtrlZetlightItemInfo)msg.obj);
                    } else {
                        toast = getString(R.string.change_failed);
                        updateItemView(itemInfo);
                    }
                    // Called in both branches, so the progress dialog shown in onClick is always
                    // handed to progressDialogCancel together with the outcome text.
                    progressDialogCancel(progressDlg, toast);
                } break;
                default: {
                    super.handleMessage(msg);
                } break;
            }
        }
    };

    /**
     * Current data for the list, the chart and the submit. It is null until the first load returns
     * non-null, and both getItemCount and onClick check for that.
     */
    private RemoteControl.CtrlZetlightItemInfo itemInfo;
    /**
     * Runs the remote fetch off the UI thread; the result, possibly null, arrives in handler as
     * UPDATE_INFO.
     */
    private void updateItemInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UPDATE_INFO;
                msg.obj = RemoteControl.getCtrlZetlightItemInfo(num);
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Null info is ignored, so a failed load keeps whatever is already shown. Otherwise the list
     * is rebound and the chart is rebuilt with one point per schedule entry in list order, so
     * chart index i matches row position i.
     */
    private void updateItemView(RemoteControl.CtrlZetlightItemInfo info) {
        if (info == null) return;
        itemInfo = info;
        title.setTitle(name);
        timerAdapter.notifyDataSetChanged();
        DataPoint[] dp = new DataPoint[itemInfo.itemList.size()];
        for (int i = 0; i < dp.length; ++i) {
            RemoteControl.CtrlZetlightItemInfo.SsaBrightnessItem item = itemInfo.itemList.get(i);
            dp[i] = new DataPoint(item.getTime(), item.getBrightness());
        }
        myCharts.setPoints(dp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lights_zet_setting);

        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        // Is -1 if the extra is missing; it is passed to the remote fetch without a check.
        num = getIntent().getIntExtra("ctrl_item_num", -1);
        name = getIntent().getStringExtra("ctrl_item_name");
        title = (ActivityTitle)findViewById(R.id.title);
        timeListView = (RecyclerView) findViewById(R.id.time_listview);
        timeListView.setLayoutManager(new LinearLayoutManager(this));
        timeListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        timeListView.setItemAnimator(new DefaultItemAnimator());
        timerAdapter = new ItemAdapter();
        timeListView.setAdapter(timerAdapter);

        //  Init Charts
        myCharts = (StCharts) findViewById(R.id.my_charts);
        myCharts.setTextSize(16);
        myCharts.setYres(DataPoint.getYres());
        myCharts.setYLabel(DataPoint.getYLabel());
        myCharts.setXres(DataPoint.getXres());
        myCharts.setXLabel(DataPoint.getXLable());

        btnSubmit = (Button)findViewById(R.id.submit_button);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only in onCreate, refreshes the data each time this
        // screen returns to the front.
        updateItemInfo();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until data has loaded, because there is nothing to submit yet.
        if (itemInfo == null) return;
        progressDlg.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SUBMIT_CHANGE;
                // itemInfo is read on the worker thread; a null return is reported as a failure in
                // handleMessage.
                msg.obj = itemInfo.submitChange();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Binds one row per itemInfo entry. Edits write straight into the entry objects and move the
     * chart point at the same position.
     */
    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class ItemHolder extends RecyclerView.ViewHolder{
            private EditText editTime;
            private SeekBar seekBar;
            private TextView textView;

            public EditText getEditTime() {
                return editTime;
            }

            public SeekBar getSeekBar() {
                return seekBar;
            }

            public TextView getTextView() {
                return textView;
            }

            public ItemHolder(View itemView) {
                super(itemView);
                editTime = (EditText)itemView.findViewById(R.id.time_edit);
                seekBar = (SeekBar)itemView.findViewById(R.id.brightness_seek);
                textView = (TextView)itemView.findViewById(R.id.brightness_text);
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(LightsZetSettingActivity.this)
                    .inflate(R.layout.time_seekbar_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemHolder itemHolder = (ItemHolder)holder;
            // Times are stored as minutes since midnight. For example, 450 shows as 450/60 = 7 and
            // 450%60 = 30, giving "07:30".
            final RemoteControl.CtrlZetlightItemInfo.SsaBrightnessItem item = itemInfo.itemList.get(position);

            // Set Time
            itemHolder.getEditTime().setText(String.format("%02d:%02d", item.getTime()/60, item.getTime()%60));
            // Set Seek bar
            itemHolder.getSeekBar().setProgress(item.getBrightness());
            // A new listener replaces the previous one on each bind. Only user drags are handled,
            // so a setProgress during binding that fires the old listener does not write a
            // brightness into another entry.
            itemHolder.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        item.setBrightness(progress);
                        itemHolder.getTextView().setText(""+item.getBrightness());

                        DataPoint dp = new DataPoint(item.getTime(), item.getBrightness());
                        // Replaces only the point at this row's position, not the whole chart.
                        myCharts.setPoint(position, dp);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Set TextView
            itemHolder.getTextView().setText(""+item.getBrightness());
            // Set EditText's onClick
            itemHolder.getEditTime().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens at the entry's current hour and minute, in 24-hour mode.
                    dlg = new TimePickerDialog(LightsZetSettingActivity.this,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Converts back to minutes since midnight, so 7:30 becomes
                                    // 7*60+30 = 450.
                                    item.setTime(hourOfDay * 60 + minute);
                                    itemHolder.getEditTime().setText(String.format("%02d:%02d", hourOfDay, minute));
                                    dlg.dismiss();

                                    DataPoint dp = new DataPoint(item.getTime(), item.getBrightness());
                                    myCharts.setPoint(position, dp);
                                }
                            },
                            item.getTime()/60, item.getTime()%60, true);
                    dlg.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reports zero rows before data has loaded, so onBindViewHolder never reads a null
            // itemInfo.
            return (itemInfo == null)? 0 : itemInfo.itemList.size();
        }
    }
}
