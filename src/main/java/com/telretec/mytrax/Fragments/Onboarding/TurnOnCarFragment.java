package com.telretec.mytrax.Fragments.Onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telretec.mytrax.Adapter.OnboardingPagerAdapter;
import com.telretec.mytrax.CustomViews.NonSwipeableViewPager;
import com.telretec.mytrax.OnboardingActivity;
import com.telretec.mytrax.R;

/**
 * Onboarding slider fragment that asks the user to turn on the car so the device starts sending.
 */
public class TurnOnCarFragment extends Fragment {

	/**
	 * Creates a new instance of the fragment.
	 *
	 * @return TurnOnCarFragment
	 */
	public static TurnOnCarFragment newInstance() {
		return new TurnOnCarFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onboarding_turnoncar, container, false);

		Button btnNext = (Button) view.findViewById(R.id.onboarding_btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NonSwipeableViewPager vpViewPager = (NonSwipeableViewPager) container;
				vpViewPager.setCurrentItem(OnboardingPagerAdapter.FRAGMENT_ENTER_VEHICLE);
				OnboardingActivity.currentPagerPosition = OnboardingPagerAdapter.FRAGMENT_ENTER_VEHICLE;
			}
		});
		return view;
	}
}
