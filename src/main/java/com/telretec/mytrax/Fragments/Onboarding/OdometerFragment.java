/*
 * Reads the starting odometer value, stores it as an int on OnboardingActivity.vehicle and moves
 * the onboarding pager to the vehicle-name page. Input that is empty or fails to parse keeps the
 * user on this page with the same error message.
 */
package com.telretec.mytrax.Fragments.Onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telretec.mytrax.Adapter.OnboardingPagerAdapter;
import com.telretec.mytrax.BaseActivity;
import com.telretec.mytrax.CustomViews.NonSwipeableViewPager;
import com.telretec.mytrax.OnboardingActivity;
import com.telretec.mytrax.R;

/**
 * Onboarding slider fragment where the user enters the starting odometer value.
 */
public class OdometerFragment extends Fragment {

	private EditText etOdometerStartup;
	private Button btnNext;
	private NonSwipeableViewPager vpViewPager;

	/**
	 * Creates a new instance of the fragment.
	 *
	 * @return OdometerFragment
	 */
	public static OdometerFragment newInstance() {
		OdometerFragment odometerFragment = new OdometerFragment();
		return odometerFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onboarding_odometer, container, false);
		// Assumes the direct container is the onboarding NonSwipeableViewPager, as the other
		// onboarding pages do.
		vpViewPager = (NonSwipeableViewPager) container;
		etOdometerStartup = (EditText) view.findViewById(R.id.et_odometer_startup);
		btnNext = (Button) view.findViewById(R.id.onboarding_btn_next);

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOdometerStartupAndVinNumber();
			}
		});

		etOdometerStartup.setOnEditorActionListener(BaseActivity.getEditorActionListener(getActivity(), view, btnNext));

		return view;
	}

	/**
	 * Only the odometer value is read and stored here.
	 */
	private void setOdometerStartupAndVinNumber() {
		String odometerStartup = etOdometerStartup.getText().toString();

		// Emptiness is checked here, and a value out of int range when parsing.
		if (odometerStartup.isEmpty()) {
			etOdometerStartup.setError(getString(R.string.onboarding_enter_odometer_value));
			etOdometerStartup.requestFocus();
		} else {
			etOdometerStartup.setError(null);

			try {
				// parseInt rejects text that is not a number and values beyond the int range:
				// "12000" is stored as 12000, while "3000000000" ends in the catch below.
				OnboardingActivity.vehicle.setOdometerStartup(Integer.parseInt(odometerStartup));
			} catch (NumberFormatException e) {
				etOdometerStartup.setError(getString(R.string.onboarding_enter_odometer_value));
				etOdometerStartup.requestFocus();
				// Returning skips the page change, so the user stays here to correct the value.
				return;
			}
			// The page moves only after the odometer value has been stored on the shared vehicle.
			vpViewPager.setCurrentItem(OnboardingPagerAdapter.FRAGMENT_EDIT_CAR_NAME);
			OnboardingActivity.currentPagerPosition = OnboardingPagerAdapter.FRAGMENT_EDIT_CAR_NAME;
		}
	}
}
