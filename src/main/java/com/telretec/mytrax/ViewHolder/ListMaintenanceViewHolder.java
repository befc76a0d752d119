/*
 * Shows one Maintenance as a list row: a localized title and an icon, then exactly one of three
 * panels chosen from the item's state. These are overdue, next-change details, or no data. The
 * Activity passed to the constructor is the context for localized text. Taps on the row go to the
 * listener set through setOnClickListener.
 */
package com.telretec.mytrax.ViewHolder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telretec.mytrax.Interface.ListItemViewHolderClicks;
import com.telretec.mytrax.Interface.MaintenanceChangeListener;
import com.telretec.mytrax.Model.Maintenance;
import com.telretec.mytrax.R;

public class ListMaintenanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Activity activity;
    private TextView tvNextChangeDate;
    private TextView tvNextChangeMileage;
    private TextView itemTitle;
    private ImageView itemIcon;
    private LinearLayout llMaintenanceOverdue;
    private LinearLayout llMaintenanceHasData;
    private LinearLayout llMaintenanceNoData;
    public ListItemViewHolderClicks mListener;

    /**
     * The Activity is kept because setValues needs a context for the maintenance title and the
     * next-change texts.
     */
    public ListMaintenanceViewHolder(Activity activity, View itemView) {
        super(itemView);

        this.activity = activity;
        itemView.setOnClickListener(this);
        itemTitle = (TextView) itemView.findViewById(R.id.maintenance_title);
        itemIcon = (ImageView) itemView.findViewById(R.id.imageView);
        llMaintenanceHasData = (LinearLayout) itemView.findViewById(R.id.maintenance_has_data);
        llMaintenanceNoData = (LinearLayout) itemView.findViewById(R.id.maintenance_no_data);
        llMaintenanceOverdue = (LinearLayout) itemView.findViewById(R.id.maintenance_overdue);
        tvNextChangeDate = (TextView) itemView.findViewById(R.id.tv_next_change_date);
        tvNextChangeMileage = (TextView) itemView.findViewById(R.id.tv_next_change_mileage);
    }

    /**
     * Title and icon are always set, then the panel is picked in this order: with no data, the
     * no-data panel is shown. With data that is overdue, the overdue panel wins. Only otherwise
     * are the next-change values shown.
     */
    public void setValues(Maintenance maintenance, MaintenanceChangeListener maintenanceChangeListener) {

        itemTitle.setText(maintenance.getLocalizedTitle(activity));
        itemIcon.setImageResource(maintenance.getNotificationIcon());

        // Each branch sets all three panels explicitly, since a recycled row may still show the
        // panel from its previous item.
        if (maintenance.hasData()) {
            if (maintenance.isOverdue()) {
                llMaintenanceHasData.setVisibility(View.GONE);
                llMaintenanceOverdue.setVisibility(View.VISIBLE);
                llMaintenanceNoData.setVisibility(View.GONE);
            } else {
                llMaintenanceHasData.setVisibility(View.VISIBLE);
                llMaintenanceNoData.setVisibility(View.GONE);
                llMaintenanceOverdue.setVisibility(View.GONE);
                tvNextChangeDate.setText(maintenance.getUntilNextChangeDate(activity));
                tvNextChangeMileage.setText(maintenance.getUntilNextChangeMileage(activity));
            }
        } else {
            llMaintenanceHasData.setVisibility(View.GONE);
            llMaintenanceOverdue.setVisibility(View.GONE);
            llMaintenanceNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets a caller replace the title that setValues derived from the maintenance.
     */
    public void setItemTitle(String itemTitle) {
        this.itemTitle.setText(itemTitle);
    }

    /**
     * Takes a drawable resource id and replaces the icon that setValues set.
     */
    public void setItemIcon(int drawableIcon) {
        this.itemIcon.setImageResource(drawableIcon);
    }

    public void setOnClickListener(ListItemViewHolderClicks listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // No null check here, so a listener must be set before the row is tapped.
        mListener.onListItem(v);
    }

}
