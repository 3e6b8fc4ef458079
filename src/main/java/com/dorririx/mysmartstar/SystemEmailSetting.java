/*
 * Edits the email alert settings held in a RemoteSystem.EmailSettingInfo. onResume starts a worker
 * thread that fetches the settings, and its UPDATE_INFO message makes handler fill the switch and
 * text fields. The switch writes straight into itemInfo, but the text fields are copied into it
 * only when Submit is pressed. onClick checks each address with checkEmail and the period range,
 * then a second worker calls submitChange. The Test button runs sendTestEmail on its own thread,
 * and both buttons share progressDlg, which the SUBMIT_CHANGE and TEST_EMAIL replies pass to
 * progressDialogCancel.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

public class SystemEmailSetting extends BaseActivity implements View.OnClickListener {
    /**
     * Values of msg.what that tell handler how to read msg.obj: settings for UPDATE_INFO and
     * SUBMIT_CHANGE, a String for TEST_EMAIL.
     */
    public static final int UPDATE_INFO = 1;
    public static final int SUBMIT_CHANGE = 2;
    public static final int TEST_EMAIL = 3;
    private ActivityTitle title;
    private Switch aSwitch;
    private EditText senderAddr;
    private EditText senderPassword;
    /**
     * The three recipient fields; index i pairs with getRecvEmail(i) and setRecvEmail(i, ...).
     */
    private EditText[] recvAddr = new EditText[3];
    private EditText sendPeriod;
    private Button btnSubmit;
    private Button btnTest;
    /**
     * Settings from the last non-null fetch or submit reply. While this is null, the switch
     * listener and Submit do nothing.
     */
    private RemoteSystem.EmailSettingInfo itemInfo;
    private ProgressDialog progressDlg;

    /**
     * Fetches the settings off the calling thread and posts them as UPDATE_INFO. A null result
     * reaches updateItemView, which then leaves the fields as they are.
     */
    private void updateItemInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UPDATE_INFO;
                msg.obj = RemoteSystem.refreshSystemEmailSetting();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Adopts info as itemInfo and copies each field into the views. Null is ignored, so a failed
     * fetch keeps what is on screen. setChecked here can fire the switch listener, which only
     * writes the same value back into itemInfo.
     */
    private void updateItemView(RemoteSystem.EmailSettingInfo info) {
        if (info != null) {
            this.itemInfo = info;
            aSwitch.setChecked(itemInfo.isEnable());
            senderAddr.setText(itemInfo.getSendEmail());
            senderPassword.setText(itemInfo.getSendPassword());
            recvAddr[0].setText(itemInfo.getRecvEmail(0));
            recvAddr[1].setText(itemInfo.getRecvEmail(1));
            recvAddr[2].setText(itemInfo.getRecvEmail(2));
            sendPeriod.setText("" + itemInfo.getMinutes());
        }
    }

    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_INFO:
                updateItemView((RemoteSystem.EmailSettingInfo)msg.obj);
                break;
            // A non-null reply is the settings after the change and replaces itemInfo. On null the
            // fields are refilled from itemInfo, which already holds the values onClick copied in
            // before sending.
            case SUBMIT_CHANGE: {
                String toast;
                if (msg.obj != null) {
                    toast = getString(R.string.change_success);
                    updateItemView((RemoteSystem.EmailSettingInfo)msg.obj);
                } else {
                    toast = getString(R.string.change_failed);
                    updateItemView(itemInfo);
                }
                progressDialogCancel(progressDlg, toast);
            } break;
            case TEST_EMAIL: {
                // The worker returns the text to show, so it goes to progressDialogCancel
                // unchanged.
                String toast = (String)msg.obj;
                progressDialogCancel(progressDlg, toast);
            } break;
            default:
                super.handleMessage(msg);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_system_email_setting);

        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        title = (ActivityTitle)findViewById(R.id.title);
        title.setTitle(getIntent().getStringExtra("title"));

        aSwitch = (Switch) findViewById(R.id.email_alert_setting);
        // Index 0 labels the off state and index 1 the on state.
        String[] enabled_symbol_str = getResources().getStringArray(R.array.enabled_symbol_str);
        aSwitch.setTextOff(enabled_symbol_str[0]);
        aSwitch.setTextOn(enabled_symbol_str[1]);
        // The toggle changes itemInfo in memory only; it is sent with the next Submit.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (itemInfo != null) {
                    itemInfo.setEnable(isChecked);
                }
            }
        });
        senderAddr = (EditText)findViewById(R.id.sender_email_address);
        senderPassword = (EditText)findViewById(R.id.sender_email_passwd);
        recvAddr[0] = (EditText)findViewById(R.id.recipient_email_address);
        recvAddr[1] = (EditText)findViewById(R.id.alternate_recipient_email_address1);
        recvAddr[2] = (EditText)findViewById(R.id.alternate_recipient_email_address2);
        sendPeriod = (EditText)findViewById(R.id.email_send_period);

        btnTest = (Button)findViewById(R.id.test_button);
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared dialog may still carry the submit message, so the text is set on each
                // click; the submit path likewise resets it.
                progressDlg.setMessage(getString(R.string.executing));
                progressDlg.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = TEST_EMAIL;
                        msg.obj = RemoteSystem.sendTestEmail();
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });

        btnSubmit = (Button)findViewById(R.id.submit_button);
        btnSubmit.setOnClickListener(this);
    }

    private boolean checkEmail(String email) {
        if (email.length() == 0) {
            return true;
        }
        // An address of 75 characters or more is rejected before either pattern runs.
        if (email.length() >= 75) {
            return false;
        }
        // Rejects two at signs, two dots in a row, a dot beside the at sign or a leading dot,
        // wherever they stand, then anything not shaped like name@domain.
        if (email.matches(".*((@.*@)|(\\.\\.)|(@\\.)|(\\.@)|(^\\.)).*")) {
            return false;
        }
        if (!email.matches("^.+\\@(\\[?)[a-zA-Z0-9\\-\\.]+\\.([a-zA-Z]{2,3}|[0-9]{1,3})(\\]?)$")) {
            return false;
        }
        return true;
    }

    /**
     * Copies and checks the fields in a fixed order: sender, recipients 0, 1 and 2, then the
     * period. It stops at the first failure, focusing that field and showing a toast. Values
     * copied before the failure, including the rejected one, stay in itemInfo.
     */
    @Override
    public void onClick(View v) {
        if (itemInfo != null) {
            itemInfo.setSendEmail(senderAddr.getText().toString());
            if (!checkEmail(itemInfo.getSendEmail())) {
                senderAddr.requestFocus();
                senderAddr.requestFocusFromTouch();
                Toast.makeText(this, getString(R.string.sender_email_address_str) + ": " + itemInfo.getSendEmail() + " " + getString(R.string.ERROR_SYSTEM_SMTP_EMAIL_ADDRESS_FAIL), Toast.LENGTH_SHORT).show();
            } else {
                itemInfo.setRecvEmail(0, recvAddr[0].getText().toString());
                if (!checkEmail(itemInfo.getRecvEmail(0))) {
                    recvAddr[0].requestFocus();
                    recvAddr[0].requestFocusFromTouch();
                    Toast.makeText(this, getString(R.string.recipient_email_address_str) + ": " + itemInfo.getRecvEmail(0) + " " + getString(R.string.ERROR_SYSTEM_SMTP_EMAIL_ADDRESS_FAIL), Toast.LENGTH_SHORT).show();
                } else {
                    itemInfo.setRecvEmail(1, recvAddr[1].getText().toString());
                    if (!checkEmail(itemInfo.getRecvEmail(1))) {
                        recvAddr[1].requestFocus();
                        recvAddr[1].requestFocusFromTouch();
                        Toast.makeText(this, getString(R.string.alternate_recipient_email_address1_str) + ": " + itemInfo.getRecvEmail(1) + " " + getString(R.string.ERROR_SYSTEM_SMTP_EMAIL_ADDRESS_FAIL), Toast.LENGTH_SHORT).show();
                    } else {
                        itemInfo.setRecvEmail(2, recvAddr[2].getText().toString());
                        if (!checkEmail(itemInfo.getRecvEmail(2))) {
                            recvAddr[2].requestFocus();
                            recvAddr[2].requestFocusFromTouch();
                            Toast.makeText(this, getString(R.string.alternate_recipient_email_address2_str) + ": " + itemInfo.getRecvEmail(2) + " " + getString(R.string.ERROR_SYSTEM_SMTP_EMAIL_ADDRESS_FAIL), Toast.LENGTH_SHORT).show();
                        } else {
                            String period = sendPeriod.getText().toString();
                            // An empty field, or one that is no int, becomes 0, which then fails
                            // the range check below.
                            try {
                                itemInfo.setMinutes(period.equals("") ? 0 : Integer.parseInt(period));
                            } catch (NumberFormatException e) {
                                itemInfo.setMinutes(0);
                            }
                            // Accepts 15 to 32768 minutes inclusive (8 * 4096). A typed "10" is
                            // refused, and so is "abc", which became 0; focus then moves to the
                            // period field.
                            if ((itemInfo.getMinutes() >= 15) && (itemInfo.getMinutes() <= (8 * 4096))) {
                                // The password gets no check and is copied only after every other
                                // field has passed.
                                itemInfo.setSendPassword(senderPassword.getText().toString());
                                progressDlg.setMessage(getString(R.string.changing));
                                progressDlg.show();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = SUBMIT_CHANGE;
                                        // submitChange runs on this worker thread; its result,
                                        // null on failure, goes to the SUBMIT_CHANGE branch.
                                        msg.obj = itemInfo.submitChange();
                                        handler.sendMessage(msg);
                                    }
                                }).start();
                            } else {
                                sendPeriod.requestFocus();
                                sendPeriod.requestFocusFromTouch();
                                Toast.makeText(this, getString(R.string.ERROR_SYSTEM_SMTP_INTERVAL_TIME_VALUE_FAIL), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reloads on each return to the screen. Unsubmitted edits are overwritten once a non-null
     * fetch arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateItemInfo();
    }
}
