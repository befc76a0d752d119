/*
 * Shows where to find the vehicle's OBD connector, with a link that opens a help page in the app's
 * web view and a next button that moves the onboarding pager to the turn-on-car page. The web view
 * receives the page address and a title through the intent extras "url" and "title".
 */
package com.telretec.mytrax.Fragments.Onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telretec.mytrax.Adapter.OnboardingPagerAdapter;
import com.telretec.mytrax.CustomViews.NonSwipeableViewPager;
import com.telretec.mytrax.OnboardingActivity;
import com.telretec.mytrax.R;
import com.telretec.mytrax.WebViewActivity;

/**
 * Onboarding slider fragment that helps the user locate the OBD connector.
 */
public class OBDLocateFragment extends Fragment {

	/**
	 * Creates a new instance of the fragment.
	 *
	 * @return OBDLocateFragment
	 */
	public static OBDLocateFragment newInstance() {
		OBDLocateFragment obdLocateFragment = new OBDLocateFragment();
		return obdLocateFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onboarding_obdlocate, container, false);

		TextView tvNeedHelp = (TextView) view.findViewById(R.id.onboarding_need_more_help);
		tvNeedHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WebViewActivity reads the address under "url" and a localized screen title under
				// "title".
				Intent myActivity = new Intent(getActivity(), WebViewActivity.class);
				myActivity.putExtra("url","http://www.carmd.com/70.6/Article/FIND-MY-CAR%27S-CONNECTOR");
				myActivity.putExtra("title", getActivity().getString(R.string.obd_locator_title));
				startActivity(myActivity);
			}
		});

		Button btnNext = (Button) view.findViewById(R.id.onboarding_btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The container is captured as final from onCreateView and cast only at click
				// time, so it must be the onboarding pager when the button is tapped.
				NonSwipeableViewPager vpViewPager = (NonSwipeableViewPager) container;
				vpViewPager.setCurrentItem(OnboardingPagerAdapter.FRAGMENT_TURN_ON_CAR);
				// Keeps the activity's static position in step with the page now shown.
				OnboardingActivity.currentPagerPosition = OnboardingPagerAdapter.FRAGMENT_TURN_ON_CAR;
			}
		});
		return view;
	}
}
