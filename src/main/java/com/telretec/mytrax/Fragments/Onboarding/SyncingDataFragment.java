package com.telretec.mytrax.Fragments.Onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telretec.mytrax.R;

/**
 * Onboarding slider fragment shown while the device's events are checked and the vehicle is
 * registered; EditCarNameFragment moves on from it.
 */
public class SyncingDataFragment extends Fragment {

	/**
	 * Creates a new instance of the fragment.
	 *
	 * @return SyncingDataFragment
	 */
	public static SyncingDataFragment newInstance() {
		return new SyncingDataFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_onboarding_syncingdata, container, false);
	}
}
