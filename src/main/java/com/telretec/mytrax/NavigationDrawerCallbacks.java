/*
 * Lets a navigation drawer report the position of the item the user selected.
 */
package com.telretec.mytrax;

public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
