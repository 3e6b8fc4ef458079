/*
 * Lets a settings screen reload one control item whenever it resumes. refreshInfo calls the
 * subclass's refreshCtrlItemInfo on a worker thread and posts the result with REFRESH_VIEW. The
 * handler casts it to T and passes it to refreshActivity, so the fetch and the display update
 * happen on different threads.
 */
package com.dorririx.mysmartstar;

import android.os.Message;

abstract class BaseCtrlSettingActivity<T extends RemoteControl.SsaCommonItem> extends BaseActivity {
    public static final int REFRESH_VIEW = 1000000;
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    refreshActivity((T) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Called on a worker thread; whatever it returns, including null, is passed on to
     * refreshActivity.
     */
    public abstract RemoteControl.SsaCommonItem refreshCtrlItemInfo();

    public abstract void refreshActivity(T item);

    /**
     * Public so a subclass can reload on demand, not only on resume.
     */
    public void refreshInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                msg.what = REFRESH_VIEW;
                msg.obj = refreshCtrlItemInfo();
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshInfo();
    }
}
