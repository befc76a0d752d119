/*
 * Shows a list of Maintenance records in a RecyclerView, one list_view_maintenance row per record,
 * bound through ListMaintenanceViewHolder. The list is kept by reference, so the item count and
 * row contents follow whatever the caller's list holds. Tapping a row turns that record into JSON
 * with Gson and opens either the preview screen, when the record reports it has data, or the
 * update screen otherwise. The hosting Activity must be a BaseActivity, because navigation goes
 * through its myStartActivity.
 */
package com.telretec.mytrax.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telretec.mytrax.BaseActivity;
import com.telretec.mytrax.Interface.ListItemViewHolderClicks;
import com.telretec.mytrax.Interface.MaintenanceChangeListener;
import com.telretec.mytrax.MaintenancePreviewActivity;
import com.telretec.mytrax.MaintenanceUpdateActivity;
import com.telretec.mytrax.Model.Maintenance;
import com.telretec.mytrax.R;
import com.telretec.mytrax.ViewHolder.ListMaintenanceViewHolder;
import com.google.gson.Gson;

import java.util.List;

public class MaintenancesAdapter extends RecyclerView.Adapter {

    private List<Maintenance> maintenances;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private Activity activity;
    private MaintenanceChangeListener maintenanceChangeListener;

    /**
     * The change listener is handed to every view holder on bind, and the activity serves both as
     * the holder's context and as the Intent source.
     */
    public MaintenancesAdapter(Activity activity, List<Maintenance> maintenances, MaintenanceChangeListener maintenanceChangeListener) {
        this.maintenances = maintenances;
        this.activity = activity;
        this.maintenanceChangeListener = maintenanceChangeListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;

        // attachToRoot is false so RecyclerView adds the row itself; the view type argument is not
        // used because every row shares one layout.
        View v = inflater.inflate(R.layout.list_view_maintenance, viewGroup, false);
        viewHolder = new ListMaintenanceViewHolder(activity, v);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // The click handler is replaced on every bind, so a recycled holder acts on the record it
        // currently shows.
        final Maintenance maintenance = getMaintenance(i);
        ((ListMaintenanceViewHolder) viewHolder).setValues(maintenance, maintenanceChangeListener);
        ((ListMaintenanceViewHolder) viewHolder).setOnClickListener(new ListItemViewHolderClicks() {
            @Override
            public void onListItem(View pView) {
                // Looks the record up again by the position captured when the row was bound.
                Maintenance maintenance = getMaintenance(i);

                Gson gson = new Gson();
                // hasData() picks the target screen: true opens MaintenancePreviewActivity and
                // false opens MaintenanceUpdateActivity. Both get the same JSON under the same
                // "maintenanceJson" key.
                if (maintenance.hasData()) {

                    Intent maintenancePreviewActivity = new Intent(activity, MaintenancePreviewActivity.class);
                    String mJson = gson.toJson(maintenance);
                    maintenancePreviewActivity.putExtra("maintenanceJson", mJson);
                    ((BaseActivity) activity).myStartActivity(maintenancePreviewActivity);
                } else {

                    Intent maintenanceUpdateActivity = new Intent(activity, MaintenanceUpdateActivity.class);
                    String mJson = gson.toJson(maintenance);
                    maintenanceUpdateActivity.putExtra("maintenanceJson", mJson);
                    ((BaseActivity) activity).myStartActivity(maintenanceUpdateActivity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, and nothing here notifies the adapter
        // when that list changes.
        return maintenances.size();
    }

    public Maintenance getMaintenance(int position) {
        // Like List.get, this throws IndexOutOfBoundsException for a position outside 0 to size-1.
        return maintenances.get(position);
    }
}
