/*
 * Login screen that restores a saved session or remembered credentials, loads a captcha image, and
 * submits the account, password and captcha. Network calls run on worker threads and report back
 * by posting message codes to handler, which drives the progress dialog, the captcha view and
 * navigation. On creation, a complete saved session (cookie, user info and a non-zero user id) is
 * checked with RemoteCtrl.isLogined; without one, a captcha is fetched instead. A successful login
 * opens the device list and finishes the host activity. A failed one shows the returned message,
 * if there is one, and fetches a new captcha.
 */
package com.dorririx.mysmartstar;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.joanzapata.iconify.IconDrawable;

public class LoginFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private EditText accountEdit;
    private EditText passwrodEdit;
    private CheckBox showPassChkBox;
    private CheckBox rememberChkBox;
    private EditText captchaEdit;
    private ProgressBar captchaProgBar;
    private ImageView captchaImage;
    /**
     * Holds whatever image the layout gives the captcha view at creation; it is reused as the
     * image shown when a captcha fetch fails.
     */
    private Drawable captchaFailedDrawable;
    private ImageButton captchaImgBtn;
    private Button loginBtn;
    private ProgressDialog progressDialog;

    /**
     * Message codes handled by handler; worker threads send these instead of touching views.
     */
    public static final int LOGIN_LOGINING = 1;
    public static final int LOGIN_SUCCESS = 2;
    public static final int LOGIN_FAILED = 3;
    public static final int REFRESH_CAPTCHA_SUCCESS = 4;
    public static final int REFRESH_CAPTCHA_FAILED = 5;
    public static final int REFRESH_CAPTCHA = 6;
    private Handler handler = new Handler() {
        private void show() {
            progressDialog.show();
        }
        // Also re-enables the login button that doLogin disables; msg is not used.
        private void cancel(Message msg) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            loginBtn.setClickable(true);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_LOGINING: {
                    show();
                } break;
                case LOGIN_SUCCESS: {
                    cancel(msg);
                    DeviceListsActivity.startAction(getActivity());
                    getActivity().finish();
                } break;
                case LOGIN_FAILED: {
                    cancel(msg);
                    // The saved-session check sends LOGIN_FAILED with no text, so only the captcha
                    // is refreshed. A login attempt passes the server's result text.
                    if (msg.obj != null) {
                        Toast.makeText(StApplication.getContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    // A new captcha is fetched after every failure, including a failed
                    // saved-session check, so the user can try again.
                    refreshCaptcha();
                } break;
                case REFRESH_CAPTCHA_SUCCESS: {
                    showCaptcha((Drawable)msg.obj);
                } break;
                case REFRESH_CAPTCHA_FAILED: {
                    showCaptcha(captchaFailedDrawable);
                } break;
                case REFRESH_CAPTCHA: {
                    refreshCaptcha();
                }break;
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    };

    /**
     * A null drawable means the captcha is loading: the spinner shows, the image hides, and the
     * refresh button stops taking clicks until a result arrives. A callback that delivers null
     * therefore leaves the view in this loading state.
     */
    private void showCaptcha(Drawable drawable) {
        if (drawable == null) {
            captchaImgBtn.setClickable(false);
            captchaProgBar.setVisibility(View.VISIBLE);
            captchaImage.setVisibility(View.GONE);
        } else {
            captchaProgBar.setVisibility(View.GONE);
            captchaImage.setImageDrawable(drawable);
            captchaImage.setVisibility(View.VISIBLE);
            captchaImgBtn.setClickable(true);
        }
    }

    /**
     * If getCaptcha returns false, the failure image is posted. If it returns true, the result is
     * left to the callback, which posts the drawable as REFRESH_CAPTCHA_SUCCESS.
     */
    private void refreshCaptcha() {
        showCaptcha(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!StApplication.getHttpServer().getCaptcha(new HttpGetCaptcha() {
                    @Override
                    public void processCaptcha(Drawable drawable) {
                        Message msg = new Message();
                        msg.what = REFRESH_CAPTCHA_SUCCESS;
                        msg.obj = drawable;
                        handler.sendMessage(msg);
                    }
                })) {
                    Message msg = new Message();
                    msg.what = REFRESH_CAPTCHA_FAILED;
                    handler.sendMessage(msg);
                };
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        accountEdit = (EditText) view.findViewById(R.id.account);
        passwrodEdit = (EditText) view.findViewById(R.id.password);
        showPassChkBox = (CheckBox) view.findViewById(R.id.show_password);
        rememberChkBox = (CheckBox) view.findViewById(R.id.remember_pass);
        captchaEdit = (EditText) view.findViewById(R.id.login_edit_captcha);
        captchaProgBar = (ProgressBar) view.findViewById(R.id.login_progbar_captcha);
        captchaImage = (ImageView) view.findViewById(R.id.login_image_captcha);
        // Must be read before any captcha is shown, because showCaptcha later replaces the
        // drawable of this view.
        captchaFailedDrawable = captchaImage.getDrawable();
        captchaImgBtn = (ImageButton) view.findViewById(R.id.login_imgbtn_captcha);
        IconDrawable icon = new IconDrawable(captchaImgBtn.getContext(), StIcon.st_refresh);
        icon.color(StIcon.ICON_COLOR);
        icon.alpha(StIcon.ICON_ALPHA);
        captchaImgBtn.setImageDrawable(icon);
        loginBtn = (Button) view.findViewById(R.id.login);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getString(R.string.prog_dlg_title));
        progressDialog.setMessage(getString(R.string.login_prog_dlg_content));
        progressDialog.setCancelable(false);

        captchaImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 doLogin();
            }
        });
        showPassChkBox.setOnCheckedChangeListener(this);

        // Restores the last session into the shared HTTP server before anything uses it; missing
        // values default to "" and 0.
        final String cookie = StApplication.getPref().getString("cookie", "");
        final String userInfo = StApplication.getPref().getString("user_info", "");
        final int userId = StApplication.getPref().getInt("user_id", 0);
        StApplication.getHttpServer().setCookie(cookie);
        StApplication.getHttpServer().setUserInfo(userInfo);
        StApplication.getHttpServer().setUserID(userId);

        boolean isRemember = StApplication.getPref().getBoolean("remember_password", false);
        if (isRemember) {
            String account = StApplication.getPref().getString("account", "");
            String password = StApplication.getPref().getString("password", "");
            accountEdit.setText(account);
            passwrodEdit.setText(password);
            rememberChkBox.setChecked(true);
        }

        // Only a complete saved session is checked. Otherwise the user must log in by hand, which
        // needs a captcha.
        if (!userInfo.equals("") && !cookie.equals("") && userId != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = LOGIN_LOGINING;
                    handler.sendMessage(msg);

                    if (RemoteCtrl.isLogined()) {
                        msg = new Message();
                        msg.what = LOGIN_SUCCESS;
                        handler.sendMessage(msg);
                    } else {
                        msg = new Message();
                        msg.what = LOGIN_FAILED;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        } else {
            refreshCaptcha();
        }
        return view;
    }

    /**
     * Returns false and shows a hint when the account or password is empty. Otherwise it saves or
     * forgets the credentials according to the checkbox. editor.clear() removes every key in this
     * preference file, including the cookie, user info and user id that onCreateView reads. The
     * emptiness check uses the untrimmed text, while doLogin sends trimmed values.
     */
    private boolean doRememberPass() {
        boolean bRet = true;
        String account = accountEdit.getText().toString();
        String password = passwrodEdit.getText().toString();

        if (account.isEmpty() || password.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.login_empty_hint), Toast.LENGTH_SHORT).show();
            bRet = false;
        } else {
            SharedPreferences.Editor editor = StApplication.getPref().edit();
            if (rememberChkBox.isChecked()) {
                editor.putBoolean("remember_password", true);
                editor.putString("account", account);
                editor.putString("password", password);
            } else {
                editor.clear();
            }
            // commit writes the changes synchronously on the calling thread, here the UI thread.
            editor.commit();
        }
        return bRet;
    }

    private void doLogin() {
        final String account = accountEdit.getText().toString().trim();
        final String password = passwrodEdit.getText().toString().trim();
        final String captcha = captchaEdit.getText().toString().trim();

        // Credentials are validated and saved before the captcha is checked, so they are stored
        // even when the captcha field is empty.
        if (doRememberPass()) {
            if (captcha.isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.login_empty_hint), Toast.LENGTH_SHORT).show();
            } else {
                Message msg = new Message();
                msg.what = LOGIN_LOGINING;
                handler.sendMessage(msg);
                // Disabled to block repeat submits; cancel in handler re-enables it on either
                // result.
                loginBtn.setClickable(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StApplication.getHttpServer().doLogin(account, password, captcha, new HttpLoginResult() {
                            @Override
                            public void processLoginResult(boolean bLoginResult, String sLoginResult) {
                                Message msg = new Message();
                                // The result text travels in obj for both outcomes, but only
                                // LOGIN_FAILED shows it.
                                msg.what = (bLoginResult ?LOGIN_SUCCESS : LOGIN_FAILED);
                                msg.obj = sLoginResult;
                                handler.sendMessage(msg);
                            }
                        });

                    }
                }).start();
            }
        }
    }

    private void onShowPassChkBox(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            passwrodEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwrodEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Keeps the cursor at the end of the text after the password display mode is swapped.
        passwrodEdit.setSelection(passwrodEdit.getText().length());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the show-password box registers this listener; any other id is ignored.
        switch (buttonView.getId()) {
            case R.id.show_password: {
                onShowPassChkBox(buttonView, isChecked);
            } break;
            default:break;
        }
    }
}
