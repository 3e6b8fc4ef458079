/*
 * Edits one wave control item, fetched by the number passed in the intent, and submits it.
 * onResume fetches the item on a worker thread and posts UPDATE_INFO to handler, whose
 * handleMessage fills the widgets through updateItemView. Until that message arrives, itemInfo is
 * null, and the listeners and adapters either skip their work or show no rows. The spinners,
 * weekday boxes, time range list, four timing fields and per-slot pump rows all write straight
 * into that shared itemInfo. Timing and power changes redraw the per-pump charts from the same
 * values, and the submit button validates itemInfo and sends it from another worker thread, with
 * the outcome returning as SUBMIT_CHANGE.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the weekday check boxes and the submit button itself; every other widget gets an
 * anonymous listener in onCreate.
 */
public class CtrlWaveSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

    /**
     * Message codes for handler. Each worker thread, and the pump selector, posts one of these,
     * and handleMessage switches on it.
     */
    public static final int UPDATE_INFO = 1;
    public static final int SUBMIT_CHANGE = 2;
    public static final int REFRESH_PUMPS = 3;

    /**
     * The item being edited. It is null until the first UPDATE_INFO arrives, and each fetch or
     * successful submit replaces it wholesale. Edits not yet submitted are therefore overwritten
     * when onResume fetches again.
     */
    private RemoteControl.CtrlWaveItemInfo itemInfo;
    /**
     * Maps a weekday check box's view id to its day index, from 0 for Monday to 6 for Sunday, so
     * onCheckedChanged can tell which day changed.
     */
    private Map<Integer,Integer> mapId2Wday;
    /**
     * Reverse of mapId2Wday, filled in onCreate once the boxes exist; updateItemView walks it by
     * index from 0 to 6.
     */
    private Map<Integer,CheckBox> mapWday2ChkBox;

    private RecyclerView pumpList;
    private PumpAdapter pumpAdapter;

    private RecyclerView chartsListView;
    private ChartsAdapter chartsAdapter;

    private Button btnSubmit;
    /**
     * Item number read from the intent, or -1 when the extra is absent; it is used only to fetch
     * the item.
     */
    private int num;
    private EditText editName;
    private Spinner spinnerFlowMode;
    private Spinner spinnerWaveMode;
    private ActivityTitle title;
    private ExpandExpandableListView timeRangeList;
    private EditText flowStep;
    private EditText power1Edit;
    private TextView power1Text;
    private EditText power1_2Edit;
    private TextView power1_2Text;
    private EditText power2Edit;
    private TextView power2Text;
    private EditText power2_1Edit;
    private TextView power2_1Text;

    private ProgressDialog progressDlg;

    /**
     * Only resource ids are needed for the id-to-day map, so it can be built before any view is
     * inflated.
     */
    public CtrlWaveSettingActivity(){
        super();
        mapId2Wday = new HashMap();
        mapId2Wday.put(R.id.monday_chkbox, 0);
        mapId2Wday.put(R.id.tuesday_chkbox, 1);
        mapId2Wday.put(R.id.wednesday_chkbox, 2);
        mapId2Wday.put(R.id.thursday_chkbox, 3);
        mapId2Wday.put(R.id.friday_chkbox, 4);
        mapId2Wday.put(R.id.saturday_chkbox, 5);
        mapId2Wday.put(R.id.sunday_chkbox, 6);
    }

    private void updateItemInfo() {

        // The fetch runs off the calling thread, and its result, which may be null, reaches
        // updateItemView through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UPDATE_INFO;
                msg.obj = RemoteControl.getCtrlWaveItemInfo(num);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * A null info is ignored, leaving both the view and itemInfo as they were. Both mode maps must
     * contain the item's modes, because their lookups are unboxed directly.
     */
    private void updateItemView(RemoteControl.CtrlWaveItemInfo info) {
        if(info != null) {
            itemInfo = info;
            title.setTitle(info.getName());
            editName.setText(info.getName());
            spinnerFlowMode.setSelection(RemoteControl.CtrlWaveItemInfo.mapFlowModeToIndex.get(itemInfo.getFlowMode()).intValue());
            spinnerWaveMode.setSelection(RemoteControl.CtrlWaveItemInfo.mapWaveModeToIndex.get(itemInfo.getWaveMode()).intValue());
            // Each box's listener is removed before setChecked and restored after it, so loading
            // the item does not go through onCheckedChanged and write the same value back.
            for(int i = 0; i < mapWday2ChkBox.size(); i++) {
                CheckBox cb = mapWday2ChkBox.get(i);
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(info.getWeekdays(i));
                cb.setOnCheckedChangeListener(this);
            }
            timeAdapter.notifyDataSetChanged();
            pumpAdapter.notifyDataSetChanged();
            flowStep.setText(itemInfo.makeFlowModeString());
            power1Edit.setText(itemInfo.getP1());
            power2Edit.setText(itemInfo.getP2());
            power1_2Edit.setText(itemInfo.getP1_p2());
            power2_1Edit.setText(itemInfo.getP2_p1());
            // In surge mode the charts and the submit checks ignore both transition times, so
            // their fields are disabled.
            power1_2Edit.setEnabled(itemInfo.getWaveMode() == RemoteControl.CtrlWaveItemInfo.WAVE_MODE_SURGE ? false : true);
            power2_1Edit.setEnabled(itemInfo.getWaveMode() == RemoteControl.CtrlWaveItemInfo.WAVE_MODE_SURGE ? false : true);
            chartsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinding every chart row recomputes each period and point list from itemInfo.
     */
    private void updateCharts() {
        chartsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ctrl_wave_setting);

        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        num = getIntent().getIntExtra("ctrl_item_num", -1);

        title = (ActivityTitle) findViewById(R.id.title);

        editName = (EditText) findViewById(R.id.name_edit);

        spinnerFlowMode = (Spinner) findViewById(R.id.flow_mode);
        // The spinner position indexes flowModeList, and mapIndexToFlowMode turns that position
        // back into the mode value stored on the item.
        ArrayAdapter<String> flowModeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, RemoteControl.CtrlWaveItemInfo.flowModeList);
        flowModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFlowMode.setAdapter(flowModeAdapter);
        spinnerFlowMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection callbacks that fire before the item has loaded change nothing. Later,
                // setSelection in updateItemView also lands here and writes the same mode back.
                if(itemInfo != null) {
                    itemInfo.setFlowMode(RemoteControl.CtrlWaveItemInfo.mapIndexToFlowMode.get(position).intValue());
                    flowStep.setText(itemInfo.makeFlowModeString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerWaveMode = (Spinner) findViewById(R.id.wave_mode);
        ArrayAdapter<String> waveModeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, RemoteControl.CtrlWaveItemInfo.waveModeList);
        waveModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWaveMode.setAdapter(waveModeAdapter);
        spinnerWaveMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(itemInfo != null) {
                    // Changing the wave mode redraws the charts, because surge mode removes the
                    // transition times from the period.
                    itemInfo.setWaveMode(RemoteControl.CtrlWaveItemInfo.mapIndexToWaveMode.get(position).intValue());
                    updateCharts();
                    power1_2Edit.setEnabled(itemInfo.getWaveMode() == RemoteControl.CtrlWaveItemInfo.WAVE_MODE_SURGE ? false : true);
                    power2_1Edit.setEnabled(itemInfo.getWaveMode() == RemoteControl.CtrlWaveItemInfo.WAVE_MODE_SURGE ? false : true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keys 0 to 6 line up with the day indexes in mapId2Wday, so both maps describe the same
        // box for a day.
        mapWday2ChkBox = new HashMap();
        mapWday2ChkBox.put(0, ((CheckBox) findViewById(R.id.monday_chkbox)));
        mapWday2ChkBox.put(1, ((CheckBox) findViewById(R.id.tuesday_chkbox)));
        mapWday2ChkBox.put(2, ((CheckBox) findViewById(R.id.wednesday_chkbox)));
        mapWday2ChkBox.put(3, ((CheckBox) findViewById(R.id.thursday_chkbox)));
        mapWday2ChkBox.put(4, ((CheckBox) findViewById(R.id.friday_chkbox)));
        mapWday2ChkBox.put(5, ((CheckBox) findViewById(R.id.saturday_chkbox)));
        mapWday2ChkBox.put(6, ((CheckBox) findViewById(R.id.sunday_chkbox)));

        timeRangeList = (ExpandExpandableListView) findViewById(R.id.time_range_listview);
        // The timeAdapter field is declared further down the class, and updateItemView refreshes
        // it.
        timeAdapter = new TimeRangeAdapter();
        timeRangeList.setAdapter(timeAdapter);

        pumpList = (RecyclerView) findViewById(R.id.pump_listview);
        pumpList.setLayoutManager(new LinearLayoutManager(this));
        pumpList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        pumpList.setItemAnimator(new DefaultItemAnimator());
        pumpAdapter = new PumpAdapter();
        pumpList.setAdapter(pumpAdapter);

        flowStep = (EditText) findViewById(R.id.flow_step);

        power1Text = (TextView) findViewById(R.id.power1_text);
        // Labels are assembled from shared string resources, with the power number inserted
        // between them.
        power1Text.setText(getString(R.string.power_str)+"1"+getString(R.string.hold_time_str));

        power2Text = (TextView) findViewById(R.id.power2_text);
        power2Text.setText(getString(R.string.power_str)+"2"+getString(R.string.hold_time_str));

        power1_2Text = (TextView) findViewById(R.id.power1_2_text);
        power1_2Text.setText(getString(R.string.power_str)+"1"+ getString(R.string.to_time_str)+getString(R.string.power_str)+"2"+getString(R.string.setup_time_str));

        power2_1Text = (TextView) findViewById(R.id.power2_1_text);
        power2_1Text.setText(getString(R.string.power_str)+"2"+ getString(R.string.to_time_str)+getString(R.string.power_str)+"1"+getString(R.string.setup_time_str));

        power1Edit = (EditText) findViewById(R.id.power1);
        // Every keystroke writes the text into the item and redraws the charts. The charts parse
        // it with Double.parseDouble, so the stored text has to remain parseable.
        power1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String v = s.toString();
                if(itemInfo == null) {
                    return;
                }
                if(v.equals("") || v.equals(".")) {
                    // An empty field, or a lone decimal point, is stored as "0.00f".
                    // Double.parseDouble accepts the trailing float suffix, so this reads as 0.0
                    // instead of throwing.
                    itemInfo.setP1("0.00f");
                } else {
                    itemInfo.setP1(v);
                }
                updateCharts();
            }
        });
        // Same handling as power 1, applied to the power 2 hold time.
        power2Edit = (EditText) findViewById(R.id.power2);
        power2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String v = s.toString();
                if(itemInfo == null) {
                    return;
                }
                if(v.equals("") || v.equals(".")) {
                    itemInfo.setP2("0.00f");
                } else {
                    itemInfo.setP2(v);
                }
                updateCharts();
            }
        });

        // Same handling, for the power 1 to power 2 transition time, which counts only outside
        // surge mode.
        power1_2Edit = (EditText) findViewById(R.id.power1_2);
        power1_2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String v = s.toString();
                if(itemInfo == null) {
                    return;
                }
                if(v.equals("") || v.equals(".")) {
                    itemInfo.setP1_p2("0.00f");
                } else {
                    itemInfo.setP1_p2(v);
                }
                updateCharts();
            }
        });

        // Same handling, for the power 2 to power 1 transition time.
        power2_1Edit = (EditText) findViewById(R.id.power2_1);
        power2_1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String v = s.toString();
                if(itemInfo == null) {
                    return;
                }
                if(v.equals("") || v.equals(".")) {
                    itemInfo.setP2_p1("0.00f");
                } else {
                    itemInfo.setP2_p1(v);
                }
                updateCharts();
            }
        });

        chartsListView = (RecyclerView)findViewById(R.id.charts_listview);
        chartsListView.setLayoutManager(new LinearLayoutManager(this));
        chartsListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        chartsListView.setItemAnimator(new DefaultItemAnimator());
        chartsListView = (RecyclerView)findViewById(R.id.charts_listview);
        // Rows come from itemInfo.pumps, so the list stays empty until the item loads.
        chartsAdapter = new ChartsAdapter();
        chartsListView.setAdapter(chartsAdapter);

        btnSubmit = (Button) findViewById(R.id.submit_button);
        btnSubmit.setOnClickListener(this);

    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: name, each ticked
     * time range, both hold times, then both transitions outside surge mode. The change is sent
     * only when every check passes.
     */
    @Override
    public void onClick(View v) {
        if(itemInfo == null) {
            return;
        }
        String tmp = editName.getText().toString();
        // When the name is rejected, the else branch moves focus to the name field instead of
        // checking anything else.
        if(RemoteCtrl.checkName(tmp)) {
            itemInfo.setName(tmp);

            // Only ticked ranges are validated. Each one is compared with the ticked ranges
            // accepted before it, so every pair is tested exactly once.
            List<RemoteControl.CtrlWaveItemInfo.TimeRange> selectedRanges = new ArrayList<>();
            for (RemoteControl.CtrlWaveItemInfo.TimeRange tr : itemInfo.timeRangeList) {
                if (tr.isSelected()) {
                    // Times are minutes since midnight, so a range must end strictly after it
                    // starts; 08:00 to 08:00, which is 480 to 480, is rejected.
                    if(tr.getStart() >= tr.getEnd()) {
                        Toast.makeText(this,getString(R.string.TIME_RANGE_JDIALOG_ERROR_PROMPT_MESSAGE1),Toast.LENGTH_SHORT).show();
                        return;
                    }

                    boolean bConflict = false;
                    for(RemoteControl.CtrlWaveItemInfo.TimeRange tr1 : selectedRanges) {
                        // Endpoints count as inclusive. With tr at 120 to 180 and tr1 at 60 to
                        // 120, 180 >= 60 and 120 <= 120, so ranges that merely touch are reported
                        // as conflicting.
                        if(tr.getEnd() >= tr1.getStart() && tr.getStart() <= tr1.getEnd()) { //time range conflict
                            bConflict = true;
                            break;
                        }
                    }

                    if(bConflict) {
                        Toast.makeText(this, getString(R.string.TIMERANGE_JDIALOG_ERROR_PROMPT_MESSAGE_TIME), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedRanges.add(tr);
                }
            }
            // The limits for the hold times live in the item's check methods. The failing field
            // gets focus, in touch mode too, before the toast appears.
            if(!itemInfo.checkP1()) {
                power1Edit.requestFocus();
                power1Edit.requestFocusFromTouch();
                Toast.makeText(this,getString(R.string.ERROR_PUMP_CONTROL_MIN_TIME_FAIL),Toast.LENGTH_SHORT).show();
                return;
            }
            if(!itemInfo.checkP2()) {
                power2Edit.requestFocus();
                power2Edit.requestFocusFromTouch();
                Toast.makeText(this,getString(R.string.ERROR_PUMP_CONTROL_MIN_TIME_FAIL),Toast.LENGTH_SHORT).show();
                return;
            }
            // Transition times are checked only when they take part in the cycle, matching the
            // disabled fields in surge mode.
            if(itemInfo.getWaveMode() != RemoteControl.CtrlWaveItemInfo.WAVE_MODE_SURGE) {
                if (!itemInfo.checkP1_2()) {
                    power1_2Edit.requestFocus();
                    power1_2Edit.requestFocusFromTouch();
                    Toast.makeText(this, getString(R.string.ERROR_PUMP_CONTROL_MIN_TIME_FAIL), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!itemInfo.checkP2_1()) {
                    power2_1Edit.requestFocus();
                    power2_1Edit.requestFocusFromTouch();
                    Toast.makeText(this, getString(R.string.ERROR_PUMP_CONTROL_MIN_TIME_FAIL), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The dialog is not cancelable, and it stays up until handleMessage receives
            // SUBMIT_CHANGE.
            progressDlg.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = SUBMIT_CHANGE;
                    // handleMessage treats a null result from submitChange as a failed change.
                    msg.obj = itemInfo.submitChange();
                    handler.sendMessage(msg);
                }
            }).start();
        }
        else{
            editName.requestFocus();
            editName.requestFocusFromTouch();
            Toast.makeText(this,getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME),Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * Created in onCreate; updateItemView refreshes it with notifyDataSetChanged.
     */
    private TimeRangeAdapter timeAdapter;

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches again on every resume, including the first one after onCreate, so the screen is
        // rebuilt from the fetched item each time.
        updateItemInfo();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the box's day straight into itemInfo. The lookup relies on the box's id being one
        // of the seven keys in mapId2Wday.
        itemInfo.setWeekdays(mapId2Wday.get(Integer.valueOf(buttonView.getId())), isChecked);
    }

    /**
     * One row per slot in itemInfo.pumps. Each row has a spinner that picks the device filling the
     * slot and two seek bars for that slot's powers, and a device held by another slot is hidden
     * from this slot's choices.
     */
    class PumpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PumpHolder(LayoutInflater.from(CtrlWaveSettingActivity.this).inflate(R.layout.wave_pump_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PumpHolder itemHolder = (PumpHolder)holder;
            final RemoteControl.CtrlWaveItemInfo.SsaWaveInf pump = itemInfo.pumps[position];
            itemHolder.getPower1Title().setText(getString(R.string.power_str)+"1 (%)");
            itemHolder.getPower2Title().setText(getString(R.string.power_str)+"2 (%)");

            // Builds the choices. Selected devices are skipped unless they belong to this slot,
            // and a final none entry is always appended. For devices A, B and C, where A is this
            // slot's and B is another slot's, the list is A, C, none.
            final List<String> list = new ArrayList<>();
            for(RemoteControl.BaseCtrlItemInfo.SsaSubDevice p : itemInfo.pumpList) {
                if(p.isSelected() && !p.equals(pump.pump)) {
                    continue;
                }
                list.add(p.getName() + RemoteControl.CtrlWaveItemInfo.getTypeName(p));
            }
            list.add(getString(R.string.PUMP_SELECT_JDIALOG_NONE_SELECT_TITLE));
            ArrayAdapter<String> adapter = new ArrayAdapter(CtrlWaveSettingActivity.this, android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            itemHolder.getPumpList().setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The current device is found by its displayed name-and-type string; if no entry
            // matches, position 0 is used.
            if(pump.pump != null) {
                String pumpName = pump.pump.getName() + RemoteControl.CtrlWaveItemInfo.getTypeName(pump.pump);

                int pos = 0;
                for(int i = 0; i < list.size(); i++) {
                    if(list.get(i).equals(pumpName)) {
                        pos = i;
                        break;
                    }
                }
                itemHolder.getPumpList().setSelection(pos);
                // The tag records the position set during binding, so the listener can tell the
                // spinner's own initial callback apart from a real change.
                itemHolder.getPumpList().setTag(Integer.valueOf(pos));
                itemHolder.getPower1().setProgress(pump.getP1());
                itemHolder.getPower1Text().setText(""+pump.getP1());
                itemHolder.getPower2().setProgress(pump.getP2());
                itemHolder.getPower2Text().setText(""+pump.getP2());
                itemHolder.getPower1().setEnabled(true);
                itemHolder.getPower2().setEnabled(true);
                // Only user drags write back; setProgress during binding reports fromUser as false
                // and is ignored.
                itemHolder.getPower1().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if(fromUser) {
                            pump.setP1(progress);
                            itemHolder.getPower1Text().setText("" + pump.getP1());
                            updateCharts();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                itemHolder.getPower2().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if(fromUser) {
                            pump.setP2(progress);
                            itemHolder.getPower2Text().setText("" + pump.getP2());
                            updateCharts();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            } else {
                // With no device, the row shows none, which is its last entry. The power bars are
                // disabled and their listeners cleared, so a listener bound earlier in this reused
                // row cannot write to the slot.
                itemHolder.getPumpList().setSelection(list.size() - 1);
                itemHolder.getPumpList().setTag(Integer.valueOf(list.size() - 1));
                itemHolder.getPower1().setEnabled(false);
                itemHolder.getPower1().setOnSeekBarChangeListener(null);
                itemHolder.getPower2().setEnabled(false);
                itemHolder.getPower2().setOnSeekBarChangeListener(null);
            }
            itemHolder.getPumpList().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // A position equal to the tag is the callback for the selection made during
                    // binding, so nothing changes.
                    int curPos = (Integer)parent.getTag();
                    if(curPos != pos) { //select changed

                        // Releases the old device so other slots can list it again, then claims
                        // the first device whose name-and-type string matches the chosen entry.
                        // Choosing none matches no device and leaves the slot empty.
                        if(pump.pump != null) {
                            pump.pump.setSelected(false);
                            pump.pump = null;
                        }

                        for(RemoteControl.BaseCtrlItemInfo.SsaSubDevice p : itemInfo.pumpList) {
                            String pumpName = p.getName() + RemoteControl.CtrlWaveItemInfo.getTypeName(p);
                            if(pumpName.equals(list.get(pos))) {
                                pump.pump = p;
                                p.setSelected(true);
                                break;
                            }
                        }
                        // The refresh goes through handler, so every row rebuilds its choices from
                        // handleMessage rather than inside this selection callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = REFRESH_PUMPS;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        @Override
        public int getItemCount() {
            return itemInfo == null ? 0: itemInfo.pumps.length;
        }
        /**
         * Looks up the row's views once per inflated row.
         */
        class PumpHolder extends RecyclerView.ViewHolder{
            private Spinner pumpList;
            private TextView power1Title;
            private SeekBar power1;
            private TextView power1Text;
            private TextView power2Title;
            private SeekBar power2;
            private TextView power2Text;

            public Spinner getPumpList() {
                return pumpList;
            }

            public TextView getPower1Title() {
                return power1Title;
            }

            public SeekBar getPower1() {
                return power1;
            }

            public TextView getPower1Text() {
                return power1Text;
            }

            public TextView getPower2Title() {
                return power2Title;
            }

            public SeekBar getPower2() {
                return power2;
            }

            public TextView getPower2Text() {
                return power2Text;
            }

            public PumpHolder(View itemView) {
                super(itemView);
                pumpList = (Spinner) itemView.findViewById(R.id.pump_listview);
                power1Title = (TextView) itemView.findViewById(R.id.power1_title);
                power1 = (SeekBar) itemView.findViewById(R.id.power1);
                power1Text = (TextView) itemView.findViewById(R.id.power1_text);
                power2Title = (TextView) itemView.findViewById(R.id.power2_title);
                power2 = (SeekBar) itemView.findViewById(R.id.power2);
                power2Text = (TextView) itemView.findViewById(R.id.power2_text);
            }
        }
    }

    /**
     * A single header group whose children are the item's time ranges; each child shows a tick box
     * with start and end times.
     */
    class TimeRangeAdapter extends BaseExpandableListAdapter{



        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // There are no children until the item has loaded.
            return itemInfo == null ? 0 : itemInfo.timeRangeList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return itemInfo.timeRangeList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(CtrlWaveSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            }
            TextView tv = (TextView)convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(getString(R.string.TIMERANGE_JDIALOG_TIME_LISTS_TITLE));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlWaveSettingActivity.this).inflate(R.layout.time_range, parent, false);
            }

            // A new holder is made on every call, even for a reused view, and all listeners are
            // set again for the range at this position.
            final TimerRangeHolder itemHolder = new TimerRangeHolder(convertView);
            final RemoteControl.CtrlWaveItemInfo.TimeRange tr = itemInfo.timeRangeList.get(childPosition);
            itemHolder.getItemChkbox().setChecked(tr.isSelected());
            // Minutes since midnight are shown as hours and minutes, so 510 becomes 08:30.
            itemHolder.getTimeStart().setText(String.format("%02d:%02d", tr.getStart() / 60, tr.getStart() % 60));
            itemHolder.getTimeEnd().setText(String.format("%02d:%02d", tr.getEnd() / 60, tr.getEnd() % 60));
            itemHolder.getTimeStart().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The picker opens at the range's current start in 24-hour mode. The chosen
                    // time is stored as hour * 60 + minute, so 14:05 is stored as 845.
                    dlg = new TimePickerDialog(CtrlWaveSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            tr.setStart(hourOfDay * 60 + minute);
                            itemHolder.getTimeStart().setText(String.format("%02d:%02d", hourOfDay, minute));
                            dlg.dismiss();
                        }
                    }, tr.getStart() / 60, tr.getStart() % 60, true);
                    dlg.show();
                }
            });

            itemHolder.getTimeEnd().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the start picker, but it reads and writes the range's end.
                    dlg = new TimePickerDialog(CtrlWaveSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            tr.setEnd(hourOfDay * 60 + minute);
                            itemHolder.getTimeEnd().setText(String.format("%02d:%02d", hourOfDay, minute));
                            dlg.dismiss();
                        }
                    }, tr.getEnd() / 60, tr.getEnd() % 60, true);
                    dlg.show();
                }
            });

            // Tapping the row toggles the box and copies the new state into the range, which is
            // the flag onClick later checks.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemHolder.getItemChkbox().toggle();
                    tr.setSelected(itemHolder.getItemChkbox().isChecked());
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        /**
         * Holds the child view's tick box and two time fields; itemView is kept so getChildView
         * can attach the row click.
         */
        class TimerRangeHolder {
            public View itemView;
            private CheckBox itemChkbox;
            private EditText timeStart;
            private EditText timeEnd;

            public CheckBox getItemChkbox() {
                return itemChkbox;
            }

            public EditText getTimeStart() {
                return timeStart;
            }

            public EditText getTimeEnd() {
                return timeEnd;
            }

            public TimerRangeHolder(View itemView) {
                this.itemView = itemView;
                itemChkbox = (CheckBox) itemView.findViewById(R.id.range_enable);
                timeStart = (EditText) itemView.findViewById(R.id.time_start);
                timeEnd = (EditText) itemView.findViewById(R.id.time_end);
            }
        }
    }

    /**
     * The most recently opened time picker, whose time-set listener dismisses it through this
     * field.
     */
    private TimePickerDialog dlg;

    /**
     * One chart per pump slot, repeating one period of the power cycle across a fixed time axis.
     * Times are in seconds and are multiplied by 100 to give x units.
     */
    class ChartsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        class ChartsHolder extends RecyclerView.ViewHolder{
            private TextView title;
            private StCharts charts;

            public TextView getTitle() {
                return title;
            }

            public StCharts getCharts() {
                return charts;
            }

            public ChartsHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.charts_title);
                charts = (StCharts) itemView.findViewById(R.id.charts_view);
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChartsHolder(LayoutInflater.from(CtrlWaveSettingActivity.this).inflate(R.layout.charts_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChartsHolder itemHolder = (ChartsHolder)holder;
            RemoteControl.CtrlWaveItemInfo.SsaWaveInf pump = itemInfo.pumps[position];
            // The period adds both hold times and, outside surge mode, both transitions. Hold
            // times 2 and 3 with transitions 0.5 and 0.5 give 6.0 seconds.
            double time = 0.0;
            double p1Time = Double.parseDouble(itemInfo.getP1());
            double p2Time = Double.parseDouble(itemInfo.getP2());
            double p1_2Time = 0;
            double p2_1Time = 0;
            if(RemoteControl.CtrlWaveItemInfo.WAVE_MODE_SURGE != itemInfo.getWaveMode()) {
                p1_2Time = Double.parseDouble(itemInfo.getP1_p2());
                p2_1Time = Double.parseDouble(itemInfo.getP2_p1());
            }

            time = p1Time + p2Time + p1_2Time + p2_1Time;
            itemHolder.getTitle().setText(getString(R.string.wave_pump_str)+(position+1)+"   "+getString(R.string.period_str)+String.format("%.1f", time)+"(S)");

            itemHolder.getCharts().setTextSize(16);
            itemHolder.getCharts().setYres(100);
            // The y axis runs from 0 to 100 and is labeled in percent, matching the (%) row
            // titles.
            itemHolder.getCharts().setYLabel(new String[]{"0","20%","40%","60%","80%","100%"});

            // The axis length is the first power of ten greater than the period, split into ten
            // ticks except on the 1 second axis. A period of 6.0 gives a 10 second axis. A period
            // of 1000 or more returns without touching the chart's labels or points.
            int max_time = 0;
            int interval_unit = 0;
            if(time < 1) {
                max_time = 1;
                interval_unit = 1;
            } else if (time < 10){
                max_time = 10;
                interval_unit = 1;
            } else if (time < 100) {
                max_time = 100;
                interval_unit = 10;
            } else if (time < 1000) {
                max_time = 1000;
                interval_unit = 100;
            } else {
                return;
            }

            // max_time / interval_unit + 1 labels: 11 labels for 0 to 10 or 0 to 100, but only 2
            // labels for the 1 second axis.
            String[] xlables = new String[max_time/interval_unit+1];
            for(int i = 0; i <= max_time / interval_unit; i++) {
                xlables[i] = ""+i*interval_unit;
            }
            // x is measured in hundredths of a second, so a 10 second axis spans 1000 units.
            itemHolder.getCharts().setXres(max_time*100);
            itemHolder.getCharts().setXLabel(xlables);

            // Number of whole periods that fit on the axis, truncated. A period of 6.0 on a 10 s
            // axis draws 1 cycle; a period of 3.0 draws 3, and a period of 0 draws none.
            int count = time > 0 ? (int)(max_time/time) : 0;
            if (pump.pump != null) {
                // Each cycle uses five points: the P1 hold, the ramp to P2, the P2 hold and the
                // ramp back. With 2, 0.5, 3 and 0.5, the first cycle's x values are 0, 200, 250,
                // 550 and 600. In surge mode the ramps take no time, giving 0, 200, 200, 500 and
                // 500.
                PowerPoint[] pp = new PowerPoint[5 * count];

                for (int i = 0; i < count; i++) {
                    pp[i * 5 + 0] = new PowerPoint((int) ((time * i + 0) * 100), pump.getP1());
                    pp[i * 5 + 1] = new PowerPoint((int) ((time * i + p1Time) * 100), pump.getP1());
                    pp[i * 5 + 2] = new PowerPoint((int) ((time * i + p1Time + p1_2Time) * 100), pump.getP2());
                    pp[i * 5 + 3] = new PowerPoint((int) ((time * i + p1Time + p1_2Time + p2Time) * 100), pump.getP2());
                    pp[i * 5 + 4] = new PowerPoint((int) ((time * i + p1Time + p1_2Time + p2Time + p2_1Time) * 100), pump.getP1());
                }
                itemHolder.getCharts().setPoints(pp);
            } else {
                // An empty slot clears the chart's points.
                itemHolder.getCharts().setPoints(null);
            }
        }


        @Override
        public int getItemCount() {
            return itemInfo == null ? 0 :itemInfo.pumps.length;
        }

        /**
         * A chart point whose x is time in hundredths of a second and whose y is power. compareTo
         * orders points by time and casts its argument to PowerPoint.
         */
        class PowerPoint extends ChartsPoint{
            private int time;
            private int power;

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public int getPower() {
                return power;
            }

            public void setPower(int power) {
                this.power = power;
            }

            public PowerPoint(int time, int power) {
                this.time = time;
                this.power = power;
            }

            @Override
            public int getX() {
                return getTime();
            }

            @Override
            public int getY() {
                return getPower();
            }

            @Override
            public int compareTo(Object another) {
                return getTime() - ((PowerPoint)another).getTime();
            }
        }
    }

    /**
     * Applies the results posted by the worker threads and the pump selector to the views.
     */
    private StHandler handler = new StHandler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_INFO:
                    updateItemView((RemoteControl.CtrlWaveItemInfo)msg.obj);
                    break;
                case SUBMIT_CHANGE:
                    String toast;
                    // A non-null result is the item returned by the submit, and it becomes
                    // itemInfo. On failure, the local item is shown again unchanged.
                    if(msg.obj != null) {
                        toast = getString(R.string.change_success);
                        updateItemView((RemoteControl.CtrlWaveItemInfo)msg.obj);
                    } else {
                        toast = getString(R.string.change_failed);
                        updateItemView(itemInfo);
                    }
                    progressDialogCancel(progressDlg, toast);
                    break;
                case REFRESH_PUMPS:
                    // After a slot changes, every row is rebound so each spinner's choices leave
                    // out the newly taken device; the flow text and charts are refreshed to match.
                    pumpAdapter.notifyDataSetChanged();
                    flowStep.setText(itemInfo.makeFlowModeString());
                    updateCharts();
                    break;
                default:
                    // Codes not listed here are passed on to StHandler.
                    super.handleMessage(msg);
                    break;
            }
        }
    };
}
