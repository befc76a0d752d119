/*
 * Callbacks for a maintenance change: one when it is triggered, one on success, one with the
 * Retrofit error.
 */
package com.telretec.mytrax.Interface;

import retrofit.RetrofitError;

public interface MaintenanceChangeListener {
    void onMaintenanceChangeTriggered();
    void onMaintenanceChangeSuccess();
    void onMaintenanceChangeError(RetrofitError error);
}
