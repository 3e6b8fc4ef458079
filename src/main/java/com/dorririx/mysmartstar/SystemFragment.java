/*
 * Shows the system menu as a three-column grid of coloured icon tiles built from the static
 * RemoteSystem.SsaSystemItem.list. SystemItemAdapter binds each entry into a SystemItemHolder and
 * picks a click action from the entry's icon. The refresh icon runs an update check through
 * UpdateConfig, and the save icon asks for confirmation before calling RemoteSystem.sendSave on a
 * worker thread. Any other tile opens the activity class stored in the entry and passes its name
 * as the "title" extra, which SystemEmailSetting and SystemOutletGroup read for their headers.
 */
package com.dorririx.mysmartstar;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;

import java.util.List;

public class SystemFragment extends Fragment {
    private TitleRecyclerLayout recyclerLayout;

    class SystemItemAdapter extends RecyclerView.Adapter<SystemItemHolder> {
        /**
         * Taken from the static list when the adapter is built; a null list shows no tiles.
         */
        private List<RemoteSystem.SsaSystemItem.ItemRes> listItem = RemoteSystem.SsaSystemItem.list;

        @Override
        public SystemItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SystemItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.image_text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SystemItemHolder holder, int position) {
            final RemoteSystem.SsaSystemItem.ItemRes item = listItem.get(position);
            // imageColor must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
            // binding throws IllegalArgumentException.
            holder.getLayout().setBackgroundColor(Color.parseColor(item.imageColor));
            IconDrawable icon = new IconDrawable(holder.getItemImage().getContext(), item.imageResId);
            icon.color(StIcon.ICON_COLOR);
            holder.getItemImage().setImageDrawable(icon);
            holder.getItemName().setText(item.name);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action depends only on the icon value, so entries that share an icon
                    // share an action, and only entries whose icon matches a case get the built-in
                    // behaviour.
                    switch (item.imageResId) {
                    case st_refresh: {
                        // Storage permission is requested before UpdateConfig is built and
                        // checkUpdate runs.
                        UpdateConfig.verifyStoragePermissions(getActivity());
                        UpdateConfig mUpdateConfig = new UpdateConfig(getActivity(),
                                StApplication.getPkgName(), 
                                StApplication.getHttpServer().getUpdateUrlBase(),
                                StApplication.getHttpServer().getUpdateInfoFileName());
                        mUpdateConfig.checkUpdate(1);
                    } break;
                    case st_save: {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        dialogBuilder.setTitle(R.string.warning);
                        dialogBuilder.setMessage(R.string.save_confirm_str);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A new, non-cancelable dialog per confirmation. It stays up until
                                // the worker dismisses it after sendSave returns, and the result
                                // of sendSave is not examined.
                                final ProgressDialog progressDlg = new ProgressDialog(getActivity());
                                progressDlg.setTitle(getString(R.string.prog_dlg_title));
                                progressDlg.setMessage(getString(R.string.saving));
                                progressDlg.setCancelable(false);
                                progressDlg.show();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RemoteSystem.sendSave();
                                        progressDlg.dismiss();
                                    }
                                }).start();
                                // The confirmation dialog closes at once while the save goes on in
                                // the worker.
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.setNegativeButton(R.string.JDIALOG_CANCEL_BUTTON_TITLE, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        alertDialog.show();
                    } break;
                    default: {
                        // Every other entry opens its own screen, so each such entry needs an
                        // Activity class in cls.
                        Intent intent = new Intent(getActivity(), item.cls);
                        intent.putExtra("title", item.name);
                        getActivity().startActivity(intent);
                    } break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listItem == null ? 0 : listItem.size();
        }
    }

    /**
     * Looks up the three views of image_text_item once per holder, so binding reuses them instead
     * of searching again.
     */
    class SystemItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private ImageView itemImage;
        private TextView itemName;

        public LinearLayout getLayout() {
            return layout;
        }

        public ImageView getItemImage() {
            return itemImage;
        }

        public TextView getItemName() {
            return itemName;
        }

        public SystemItemHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_id);
            itemImage = (ImageView) itemView.findViewById(R.id.item_image);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout is found in the activity's view hierarchy, not this fragment's own view, so
        // it must already be attached when onActivityCreated runs.
        recyclerLayout  =(TitleRecyclerLayout)getActivity().findViewById(R.id.title_recycler_layout_for_system);
        recyclerLayout.setTitle(getActivity().getString(R.string.tab_system));
        // The tiles come from a static list, so pulling to refresh only stops the spinner and
        // reloads nothing.
        recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerLayout.setRefreshing(false);
            }
        });
        recyclerLayout.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerLayout.addItemDecoration(new DividerGridItemDecoration (getActivity()));
        recyclerLayout.setItemAnimator(new DefaultItemAnimator());
        SystemItemAdapter adapter = new SystemItemAdapter();
        recyclerLayout.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
