/*
 * Renders the settings screen as a RecyclerView over a fixed string array. Positions 0, 5 and 8
 * are section headers, and all other positions are tappable rows. View creation, icons and click
 * actions all depend on the array order matching those hard-coded positions: getItemViewType
 * reports header or item, onCreateViewHolder inflates the matching layout, and each row's action
 * is chosen by its absolute position. The logout row calls the user service. On success it clears
 * stored credentials, the registration id and in-memory session state, then returns to login. The
 * hosting Activity must be a BaseActivity for navigation, dialogs and toasts.
 */
package com.telretec.mytrax.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telretec.mytrax.BaseActivity;
import com.telretec.mytrax.ChangePasswordActivity;
import com.telretec.mytrax.Interface.ListItemViewHolderClicks;
import com.telretec.mytrax.LoginActivity;
import com.telretec.mytrax.MyAccountActivity;
import com.telretec.mytrax.NotificationSettingsActivity;
import com.telretec.mytrax.R;
import com.telretec.mytrax.Response.UserLogoutResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;
import com.telretec.mytrax.SubscriptionActivity;
import com.telretec.mytrax.VehicleActivity;
import com.telretec.mytrax.ViewHolder.ListHeaderViewHolder;
import com.telretec.mytrax.ViewHolder.ListItemViewHolder;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsAdapter extends RecyclerView.Adapter {

    /**
     * These view type ids come from getItemViewType, and onCreateViewHolder receives them as its
     * int argument.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private String[] mItems;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private Activity activity;
    private SharedPreferences sharedPreferences;

    public SettingsAdapter(Activity activity, String[] data, SharedPreferences sharedPreferences) {
        this.mItems = data;
        this.activity = activity;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        RecyclerView.ViewHolder viewHolder;

        // Here i is a view type, not a position, so isPositionHeader sees only 0 or 1. Type 0
        // (header) returns true, and type 1 returns false because 1 is not 0, 5 or 8. This works
        // only while TYPE_HEADER is 0 and TYPE_ITEM is a value outside those three.
        if (isPositionHeader(i)) {

            View v = inflater.inflate(R.layout.list_view_header, viewGroup, false);
            viewHolder = new ListHeaderViewHolder(v, this);
        } else {

            View v = inflater.inflate(R.layout.list_view_settings, viewGroup, false);
            viewHolder = new ListItemViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Both kinds of row take their text from the array, and the holder's class decides which
        // setter is used.
        String item = getItem(i);
        if (viewHolder instanceof ListHeaderViewHolder) {
            ((ListHeaderViewHolder) viewHolder).setHeaderTitle(item);
        } else if (viewHolder instanceof ListItemViewHolder) {
            ((ListItemViewHolder) viewHolder).setItemTitle(item);
            ((ListItemViewHolder) viewHolder).setItemDrawable(i);
            ((ListItemViewHolder) viewHolder).setOnClickListener(new ListItemViewHolderClicks() {
                @Override
                public void onListItem(View pView) {

                    // Cases follow the array layout: 1 to 4 sit under the header at 0, and 6 and 7
                    // sit under the header at 5. Item positions from 9 onward match no case and do
                    // nothing on tap.
                    switch (i) {
                        //my Subscription
                        case 1:
                            Intent subscriptionActivity = new Intent(activity, SubscriptionActivity.class);
                            ((BaseActivity) activity).myStartActivity(subscriptionActivity);
                            break;
                        //my Account
                        case 2:
                            Intent myAccountActivity = new Intent(activity, MyAccountActivity.class);
                            ((BaseActivity) activity).myStartActivity(myAccountActivity);
                            break;
                        //change Password
                        case 3:
                            Intent changePasswordActivity = new Intent(activity, ChangePasswordActivity.class);
                            ((BaseActivity) activity).myStartActivity(changePasswordActivity);
                            break;
                        //logout
                        case 4:
                            ((BaseActivity) activity).showProgressDialog(activity.getString(R.string.logout_in_progress));
                            // Logout sends the stored registration id together with the IMEI held
                            // by Model.INSTANCE. The progress dialog shown just above is dismissed
                            // in both callbacks.
                            String registrationId = ((BaseActivity) activity).getRegistrationId(activity);
                            APIManager.INSTANCE.getUserService().logoutUser(registrationId, Model.INSTANCE.getImei(), new Callback<UserLogoutResponse>() {
                                @Override
                                public void success(UserLogoutResponse userLogoutResponse, Response response) {

                                    //log out from previous user
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // Each stored value is overwritten with an empty string rather
                                    // than removed, and commit() writes synchronously.
                                    editor.putString("user_auth_token", "");
                                    editor.putString("user_email", "");
                                    editor.putString("user_password", "");
                                    editor.putString("vehicle_imei", "");
                                    editor.commit();

                                    ((BaseActivity) activity).storeRegistrationId(activity, "");

                                    // In-memory state is reset along with storage: the
                                    // notification count goes to zero and the current user to
                                    // null.
                                    Model.INSTANCE.setNotificationsCounter(0);
                                    Model.INSTANCE.setCurrentUser(null);

                                    Intent loginActivity = new Intent(activity, LoginActivity.class);
                                    // With CLEAR_TOP, an existing LoginActivity in the task comes
                                    // to the front and any activities above it are closed.
                                    // finish() then also ends the settings host.
                                    loginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    ((BaseActivity) activity).myStartActivity(loginActivity);

                                    ((BaseActivity) activity).dismissProgressDialog();
                                    activity.finish();
                                }

                                // On failure nothing is cleared, so local session data stays as it
                                // was; only a toast is shown and the dialog closed.
                                @Override
                                public void failure(RetrofitError error) {

                                    ((BaseActivity) activity).showTopToast(activity.getString(R.string.logout_error));
                                    ((BaseActivity) activity).dismissProgressDialog();
                                }
                            });
                            break;
                        //notification settings
                        case 6:
                            Intent notificationActivity = new Intent(activity, NotificationSettingsActivity.class);
                            ((BaseActivity) activity).myStartActivity(notificationActivity);
                            break;
                        //vehicles settings
                        case 7:
                            Intent vehicleActivity = new Intent(activity, VehicleActivity.class);
                            ((BaseActivity) activity).myStartActivity(vehicleActivity);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        // These must match the positions of the header strings in the constructor's array. For
        // example, with headers at 0 and 5, items 1 to 4 form the first section.
        return position == 0  || position == 5 || position == 8;
    }

    @Override
    public int getItemCount() {
        return mItems.length;
    }

    public String getItem(int position) {
        return mItems[position];
    }

    /**
     * Stores the listener that onItemHolderClick forwards to, and null is allowed.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void onItemHolderClick(ListItemViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            // Passes null for the AdapterView, and takes the position and id from the holder.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getPosition(), itemHolder.getItemId());
        }
    }
}
