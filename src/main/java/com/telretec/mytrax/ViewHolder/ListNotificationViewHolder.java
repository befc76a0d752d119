/*
 * Holds one notification row, with a title, a date-time text and an icon, each filled through its
 * own setter by the adapter during binding. A tap on the row goes to the ListItemViewHolderClicks
 * listener if one has been set.
 */
package com.telretec.mytrax.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretec.mytrax.Interface.ListItemViewHolderClicks;
import com.telretec.mytrax.R;

public class ListNotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView itemTitle;
    private TextView itemDateTime;
    private ImageView itemIcon;
    public ListItemViewHolderClicks mListener;

    public ListNotificationViewHolder(View itemView) {
        super(itemView);
        // The row view itself receives clicks and forwards them through onClick below.
        itemView.setOnClickListener(this);
        itemTitle = (TextView) itemView.findViewById(R.id.notification_title);
        itemDateTime = (TextView) itemView.findViewById(R.id.notification_date_time);
        itemIcon = (ImageView) itemView.findViewById(R.id.imageView);
    }

    public void setOnClickListener(ListItemViewHolderClicks listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before setOnClickListener has been called are ignored instead of
        // reaching a null listener.
        if (mListener != null) {
            mListener.onListItem(v);
        }
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle.setText(itemTitle);
    }

    /**
     * Shows the string as given, so any date formatting must be done by the caller.
     */
    public void setItemDateTime(String itemDateTime) {
        this.itemDateTime.setText(itemDateTime);
    }

    /**
     * Expects a drawable resource id, not a Drawable object.
     */
    public void setItemIcon(int drawableIcon) {
        this.itemIcon.setImageResource(drawableIcon);
    }
}
