/*
 * Holds one settings-list row and exposes setters the adapter calls when binding: a title, and a
 * choice of trailing icon based on the row position. A tap anywhere on the row goes to the
 * ListItemViewHolderClicks listener supplied through setOnClickListener.
 */
package com.telretec.mytrax.ViewHolder;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretec.mytrax.Interface.ListItemViewHolderClicks;
import com.telretec.mytrax.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView itemTitle;
    private ImageView arrowRightIcon;
    private ImageView logoutIcon;
    public ListItemViewHolderClicks mListener;

    public ListItemViewHolder(View view) {
        super(view);
        // The whole row view is the click target, so every tap on it reaches onClick below.
        view.setOnClickListener(this);
        itemTitle = (TextView) view.findViewById(R.id.list_item_text_view);
        arrowRightIcon = (ImageView) view.findViewById(R.id.arrow_right_icon);
        logoutIcon = (ImageView) view.findViewById(R.id.logout_icon);
    }

    public void setOnClickListener(ListItemViewHolderClicks listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // No null check, so setOnClickListener must have been called before the first tap on the
        // row.
        mListener.onListItem(v);
    }

    public void setItemTitle(String input) {
        itemTitle.setText(input);
    }

    /**
     * Position 4 shows the logout icon instead of the arrow, position 9 shows neither, and any
     * other position shows the arrow. Every branch sets both icons because a recycled holder keeps
     * whatever visibility it was last given.
     */
    public void setItemDrawable(int position) {
        if (position == 4) {
            arrowRightIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        } else if (position == 9) {
            arrowRightIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            arrowRightIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        }
    }
}
