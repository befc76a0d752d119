/*
 * Ends the onboarding. The finish button stores onboarding_completed as true through the
 * preferences editor from Model.INSTANCE, then starts the dashboard and finishes the host
 * activity, which removes the slider from the back stack.
 */
package com.telretec.mytrax.Fragments.Onboarding;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telretec.mytrax.BaseActivity;
import com.telretec.mytrax.DashboardActivity;
import com.telretec.mytrax.R;
import com.telretec.mytrax.Service.Model;

/**
 * Last onboarding slider fragment: marks the onboarding as completed and opens the dashboard.
 */
public class SuccessFragment extends Fragment {

	/**
	 * Creates a new instance of the fragment.
	 *
	 * @return SuccessFragment
	 */
	public static SuccessFragment newInstance() {
		return new SuccessFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onboarding_success, container, false);

		Button btnFinish = (Button) view.findViewById(R.id.onboarding_btn_finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = Model.INSTANCE.getSharedPreferencesEditor();
				// LoginActivity writes this same key when a loaded account already has a vehicle.
				editor.putBoolean("onboarding_completed", true);
				// commit writes synchronously, so the flag is stored before the activity switch
				// below.
				editor.commit();

				// The host must be a BaseActivity; under any other host this cast throws
				// ClassCastException.
				BaseActivity activity = (BaseActivity) getActivity();
				activity.myStartActivity(activity, DashboardActivity.class);
				activity.finish();
			}
		});
		return view;
	}
}
