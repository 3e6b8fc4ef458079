/*
 * Checks a server for a newer build of an installed package and offers it to the user. If
 * accepted, it downloads the APK into the public Downloads folder and opens it with the package
 * installer. checkUpdate runs the version request on a worker thread and posts CHECK_UPDATE to the
 * handler, which shows either the update prompt or, when asked, an up-to-date notice. Accepting
 * the prompt calls downFile, whose worker thread writes the file and posts progress and completion
 * messages to the same handler. getServerVer fills the version code, name, APK name and size,
 * which the dialogs and the download share, so a check must finish before a download starts.
 */
package com.dorririx.mysmartstar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateConfig {
    /**
     * Message codes for the handler below; arg1 and arg2 carry the result flags or the progress
     * percentage.
     */
    public static final int CHECK_UPDATE = 1;
    public static final int MSG_REFRESH_PROGRESS = 2;
    public static final int MSG_DOWNLOAD_COMPLETED = 3;

    private Context context;
    private String pkgName;
    private String verFileName;
    private String urlBase;
    private int newVerCode;
    private String newVerName;
    private String apkName;
    private int apkSize;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object; create it on the UI thread because the cases show dialogs and toasts.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_UPDATE:
                {
                    // arg1 is 1 when a newer version was found; otherwise arg2, the show value
                    // from checkUpdate, decides whether the up-to-date dialog appears, so show 0
                    // gives a silent check.
                    if (msg.arg1 == 1) {
                        doNewVersionUpdate();
                    } else if (msg.arg2 == 1) {
                        notNewVersionShow();
                    }
                }
                return;
                case MSG_REFRESH_PROGRESS:
                {
                    // Assumes downFile already created progressDialog; only its download thread
                    // sends this code.
                    progressDialog.setProgress(msg.arg1);
                }
                return;
                // The first two cases return early, so super.handleMessage runs only for this case
                // and unknown codes.
                case MSG_DOWNLOAD_COMPLETED:
                {
                    progressDialog.dismiss();

                    if (msg.arg1 == 1) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the same Downloads file that getDownloadFile wrote, typed as an
                        // APK so the package installer handles it.
                        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getApkName())), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Returns -1 when the package is not found; __checkUpdate then counts any server code of 0 or
     * more as newer.
     */
    private static int getVerCode(Context context, String pkgName) {
        int verCode = -1;

        try {
            verCode = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        return verCode;
    }

    /**
     * Returns an empty string when the package is not found.
     */
    private static String getVerName(Context context, String pkgName) {
        String verName = "";

        try {
            verName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        return verName;
    }

    /**
     * Resolves name inside the public Downloads folder and throws IOException if its canonical
     * path leaves that folder, e.g. "../a.apk". The separator is appended before the prefix test
     * so that a sibling folder whose name merely starts with the same text, like Downloads2, does
     * not pass.
     */
    private static File getDownloadFile(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, name);
        String dirPath = dir.getCanonicalPath();

        if (!file.getCanonicalPath().startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator))
            throw new IOException("Invalid file name: " + name);

        return file;
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks only the write permission but, when it is missing, asks for read and write together;
     * the answer arrives in the activity's permission result callback with request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    public UpdateConfig(Context context, String pkgName, String urlBase, String verFileName) {
        this.context = context;
        this.pkgName = pkgName;
        this.urlBase = urlBase;
        this.verFileName = verFileName;
    }

    /**
     * True only when the server data was read and its code is strictly greater than the installed
     * one: server 12 against installed 11 gives true, 11 against 11 gives false.
     */
    private boolean __checkUpdate() {
        boolean reval = false;
        boolean isSuccess;

        do {
            isSuccess = getServerVer();
            if (isSuccess == false)
                break;

            if (getNewVerCode() > this.getVerCode(context, pkgName))
                reval = true;
            else
                reval = false;
        } while (false);

        return reval;
    }

    /**
     * show is passed through as arg2; 1 shows a dialog even when no update exists.
     */
    public void checkUpdate(final int show) {
        new Thread
                (
                        new Runnable() {
                            public void run() {
                                Message msg = new Message();
                                msg.what = CHECK_UPDATE;
                                msg.arg1 = (__checkUpdate() == false) ? 0 : 1;
                                msg.arg2 = show;
                                handler.sendMessage(msg);
                            }
                        }
                ).start();
    }

    public int getNewVerCode() {
        return this.newVerCode;
    }

    public String getNewVerName() {
        return this.newVerName;
    }

    public String getApkName() {
        return this.apkName;
    }

    public int getApkSize() {
        return this.apkSize;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getUrlBase() {
        return urlBase;
    }

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public String getVerFileName() {
        return verFileName;
    }

    public void setVerFileName(String verFileName) {
        this.verFileName = verFileName;
    }

    private boolean getServerVer ()
    {
        // Expects a JSON array whose first object has verCode as numeric text, verName, apkname
        // and apksize as an integer byte count. Any missing field or parse error resets the fields
        // to -1 or "" and returns false.
        return StHttpUtils.httpSendGetRequest(urlBase + verFileName, false, true, 6000, 6000, new HttpResponseTextResolver() {
            @Override
            public boolean parseText(String rspText) {
                boolean bReval = false;

                try {
                    JSONArray jasonArray = new JSONArray(rspText);
                    JSONObject jsonObj = jasonArray.getJSONObject(0);
                    newVerCode = Integer.parseInt(jsonObj.getString("verCode"));
                    newVerName = jsonObj.getString("verName");
                    apkName = jsonObj.getString("apkname");
                    apkSize = jsonObj.getInt("apksize");
                    bReval = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    newVerCode = -1;
                    newVerName = "";
                    apkName = "";
                    apkSize = -1;
                }

                return bReval;
            }
        });
    }

    private ProgressDialog progressDialog;

    /**
     * Shows a progress dialog the user cannot dismiss, then downloads urlBase plus the APK name on
     * a worker thread; the dialog closes when MSG_DOWNLOAD_COMPLETED arrives.
     */
    private void downFile(final String apkUrl) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.downloading));
        progressDialog.setMessage(context.getString(R.string.please_waitting));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(
                new Runnable() {
                    public void run() {
                        boolean isSuccess = StHttpUtils.httpSendGetRequest(urlBase + getApkName(), false, true, 6000, 6000, new HttpResponseResolver() {
                            public boolean resolver(InputStream is) {
                                boolean isSuccess = false;
                                File file;
                                BufferedOutputStream outputStream = null;

                                try {
                                    do {
                                        if (is == null)
                                            break;

                                        try {
                                            file = getDownloadFile(getApkName());

                                            if (file.exists() == true)
                                                file.delete();

                                            file.createNewFile();
                                            outputStream = new BufferedOutputStream(new FileOutputStream(file));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break;
                                        }

                                        try {
                                            Message msg;
                                            byte[] byteArray = new byte[1024];
                                            int len = 0;
                                            int fileLen = 0;

                                            while ((len = is.read(byteArray)) != -1) {
                                                outputStream.write(byteArray, 0, len);
                                                fileLen += len;
                                                msg = new Message();
                                                msg.what = MSG_REFRESH_PROGRESS;
                                                // The long cast keeps fileLen * 100 from overflowing
                                                // an int: 30,000,000 bytes of a 40,000,000-byte file
                                                // gives 75. An apkSize of 0 throws here, and the
                                                // download counts as failed.
                                                msg.arg1 = (int) ((long) fileLen * 100 / getApkSize());
                                                handler.sendMessage(msg);
                                            }

                                            // Success needs the byte count to match the server's
                                            // apksize exactly; a shorter or longer stream fails.
                                            isSuccess = (fileLen == getApkSize()) ? true : false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            isSuccess = false;
                                        }
                                    } while (false);
                                } finally {
                                    try {
                                        if (outputStream != null) {
                                            outputStream.close();
                                        }
                                        is.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                return isSuccess;
                            }
                        });

                        Message msg = new Message();
                        msg.what = MSG_DOWNLOAD_COMPLETED;
                        // The HTTP call's result becomes arg1, which decides between opening the
                        // installer and showing the failure toast.
                        msg.arg1 = (isSuccess == false) ? 0 : 1;
                        handler.sendMessage(msg);
                    }
                }
        ).start();
    }

    /**
     * Builds the installed version name and code plus the is-newest text, and shows them with a
     * single button that only closes the dialog.
     */
    public void notNewVersionShow() {
        int verCode = this.getVerCode(context, pkgName);
        String verName = this.getVerName(context, pkgName);
        StringBuffer sb = new StringBuffer();
        sb.append(context.getString(R.string.cur_version));
        sb.append(verName);
        sb.append(" Code:");
        sb.append(verCode);
        sb.append(",\n" + context.getString(R.string.is_newest_ver));
        Dialog dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.update_title)).setMessage(sb.toString()).setPositiveButton(context.getString(R.string.update_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    /**
     * Shows installed and server versions side by side; the positive button starts the download,
     * the negative one only closes the dialog.
     */
    public void doNewVersionUpdate() {
        int verCode = this.getVerCode(context, pkgName);
        String verName = this.getVerName(context, pkgName);

        StringBuffer sb = new StringBuffer();
        sb.append(context.getString(R.string.cur_version));
        sb.append(verName);
        sb.append(" Code:");
        sb.append(verCode);
        sb.append(", " + context.getString(R.string.found_new_ver));
        sb.append(getNewVerName());
        sb.append(" Code:");
        sb.append(getNewVerCode());
        sb.append(", " + context.getString(R.string.ask_update));
        Dialog dialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.update_title)).setMessage(sb.toString()).setPositiveButton(context.getString(R.string.update_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downFile(urlBase + getApkName());
                dialog.dismiss();
            }
        }).setNegativeButton(context.getString(R.string.dont_update), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int whichButton)
            {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }
}
