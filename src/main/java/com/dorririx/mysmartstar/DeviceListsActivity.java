/*
 * Shows the devices listed in the user info and opens MainActivity for the one tapped. onCreate
 * sets up the list and fills deviceInfos from the JSON array the HTTP server object returns, where
 * each element gives a name and a serial number. On each resume it checks storage permissions and
 * looks for an app update. Tapping a row stores that device's serial number as the user ID on the
 * HTTP server object before starting MainActivity.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceListsActivity extends BaseActivity {
    private ActivityTitle title;
    private RecyclerView devicesListView;
    private DeviceAdapter deviceAdapter;
    private List<DeviceInfo> deviceInfos;

    /**
     * Starts this screen from any context.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, DeviceListsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_lists);
        title = (ActivityTitle) findViewById(R.id.title);
        title.setTitle(getString(R.string.my_devices));
        devicesListView = (RecyclerView) findViewById(R.id.devices_listview);
        devicesListView.setLayoutManager(new LinearLayoutManager(this));
        devicesListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        devicesListView.setItemAnimator(new DefaultItemAnimator());
        deviceAdapter = new DeviceAdapter();
        devicesListView.setAdapter(deviceAdapter);
        // Created after the adapter is attached; getItemCount treats a null list as empty, so an
        // early layout pass sees zero rows.
        deviceInfos = new ArrayList<>();
        try {
            // Expects an array of objects, each with string fields name and sn. A missing field or
            // bad JSON stops the loop, keeps the devices read so far and skips the refresh below.
            JSONArray jsonArray = new JSONArray(StApplication.getHttpServer().getUserInfo());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.name = jsonObject.getString("name");
                deviceInfo.sn = jsonObject.getString("sn");
                deviceInfos.add(deviceInfo);
            }
            deviceAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the permission check and the update check repeat each time the
        // screen comes back.
        UpdateConfig.verifyStoragePermissions(this);
        //检查更新
        UpdateConfig uc = new UpdateConfig(this, StApplication.getPkgName(), StApplication.getHttpServer().getUpdateUrlBase(), StApplication.getHttpServer().getUpdateInfoFileName());
        uc.checkUpdate(0);
    }


    class DeviceInfo {
        public String name;
        public String sn;
    }

    class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class DeviceHolder extends RecyclerView.ViewHolder {

            public ImageView getItemImage() {
                return itemImage;
            }

            public TextView getItemName() {
                return itemName;
            }

            private ImageView itemImage;
            private TextView itemName;

            /**
             * Serial number of the bound device, parsed to int at bind time and read by the click
             * listener.
             */
            public int sn;

            public DeviceHolder(View itemView) {
                super(itemView);
                itemImage = (ImageView) itemView.findViewById(R.id.item_image);
                itemName = (TextView) itemView.findViewById(R.id.item_name);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = new DeviceHolder
                    (LayoutInflater.from(DeviceListsActivity.this).inflate(R.layout.my_device_item
                            , parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DeviceHolder itemHolder = (DeviceHolder) holder;
            // Every row gets the same icon.
            itemHolder.getItemImage().setImageResource(R.drawable.fm1002);
            itemHolder.getItemName().setText(deviceInfos.get(position).name);
            // sn must be a decimal int string; for example, "42" gives 42, while non-numeric text
            // throws NumberFormatException here.
            itemHolder.sn = Integer.parseInt(deviceInfos.get(position).sn);

            // Set again on each bind and reads itemHolder.sn when clicked, so a recycled row opens
            // the device it now shows.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceListsActivity.this, MainActivity.class);
                    StApplication.getHttpServer().setUserID(itemHolder.sn);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return deviceInfos == null ? 0 : deviceInfos.size();
        }
    }
}
