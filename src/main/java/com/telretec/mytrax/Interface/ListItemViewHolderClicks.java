/*
 * Click callback that hands the clicked list-item view to the implementer.
 */
package com.telretec.mytrax.Interface;

import android.view.View;

public interface ListItemViewHolderClicks {
    void onListItem( View view );
}
