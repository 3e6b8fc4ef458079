/*
 * Base for the list adapters of title list screens: keeps the context, the item list and a
 * progress dialog built in the constructor with a title, a "changing" message and no cancel. The
 * list stays null until setListItem. Subclasses supply the view holders and onClick.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

abstract class BaseListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private Context context;
    private List<SsaJsonObject> listItem;
    private ProgressDialog progressDlg;

    public BaseListItemAdapter(Context context) {
        setContext(context);

        progressDlg = new ProgressDialog(context);
        progressDlg.setTitle(context.getString(R.string.prog_dlg_title));
        progressDlg.setMessage(context.getString(R.string.changing));
        progressDlg.setCancelable(false);
    }

    public ProgressDialog getProgressDlg() {
        return progressDlg;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<SsaJsonObject> getListItem() {
        return listItem;
    }

    public void setListItem(List<SsaJsonObject> listItem) {
        this.listItem = listItem;
    }
}
