/*
 * Holds a settings-list header row's title view so the adapter only has to set its text when
 * binding.
 */
package com.telretec.mytrax.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telretec.mytrax.Adapter.SettingsAdapter;
import com.telretec.mytrax.R;

public class ListHeaderViewHolder extends RecyclerView.ViewHolder {

    TextView headerTitle;

    public ListHeaderViewHolder(View view, SettingsAdapter adapter) {
        super(view);
        // Looked up once here, so rebinding a recycled header skips findViewById.
        headerTitle = (TextView) view.findViewById(R.id.list_header_title);
    }

    public void setHeaderTitle(String title) {
        headerTitle.setText(title);
    }
}
