/*
 * Lets the user type the device IMEI, checks its length and passes it to
 * OnboardingActivity.checkImei with an empty serial number. While resumed it also listens on the
 * default EventBus for CheckImeiEvent, then shows and stores the IMEI that the event carries. On
 * resume it fills the field from OnboardingActivity.device, and a link returns the user to the
 * scan page.
 */
package com.telretec.mytrax.Fragments.Onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telretec.mytrax.Adapter.OnboardingPagerAdapter;
import com.telretec.mytrax.BaseActivity;
import com.telretec.mytrax.CustomViews.NonSwipeableViewPager;
import com.telretec.mytrax.Event.CheckImeiEvent;
import com.telretec.mytrax.OnboardingActivity;
import com.telretec.mytrax.R;

import de.greenrobot.event.EventBus;

/**
 * Fragment where the user can manually enter the device IMEI during
 * the Onboarding slider.
 */
public class OBDManualEntryFragment extends Fragment {
	private EditText etObdImei;
	private Button btnNext;
	private NonSwipeableViewPager vpViewPager;

	/**
	 * Creates a new instance of the fragment.
	 *
	 * @return OBDManualEntryFragment
	 */
	public static OBDManualEntryFragment newInstance() {
		OBDManualEntryFragment obdManualFragment = new OBDManualEntryFragment();
		return obdManualFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onboarding_obdmanual, container, false);

		TextView btnManual = (TextView) view.findViewById(R.id.onboarding_back_to_scan);
		etObdImei = (EditText) view.findViewById(R.id.et_obd_imei);
		vpViewPager = (NonSwipeableViewPager) container;

		btnManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vpViewPager.setCurrentItem(OnboardingPagerAdapter.FRAGMENT_OBD_SCAN);
				OnboardingActivity.currentPagerPosition = OnboardingPagerAdapter.FRAGMENT_OBD_SCAN;
			}
		});

		btnNext = (Button) view.findViewById(R.id.onboarding_btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setImeiAndSerialNumber();
			}
		});

		etObdImei.setOnEditorActionListener(BaseActivity.getEditorActionListener(getActivity(), view, btnNext));

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The check keeps a second onResume from registering the same subscriber twice, which
		// EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// Shows an IMEI already stored on the shared device, for example one entered here before.
		if (OnboardingActivity.device.getImei() != null)
			etObdImei.setText(OnboardingActivity.device.getImei());
	}

	@Override
	public void onPause() {
		// Paired with the registration in onResume, so events posted while this fragment is paused
		// are not delivered to it.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}


	private void setImeiAndSerialNumber() {
		String obdImei = etObdImei.getText().toString();

		// Accepts 13 to 17 characters inclusive: a 15-digit IMEI passes, while 12 or 18 characters
		// show an error. Only the length is checked, not the characters.
		if (obdImei.length() < 13 || obdImei.length() > 17) {
			etObdImei.setError(getString(R.string.onboarding_IMEI_length));
			etObdImei.requestFocus();
		} else {
			etObdImei.setError(null);

			// The IMEI is stored on the shared device before checkImei runs, with an empty string
			// as the serial number.
			OnboardingActivity.device.setImei(obdImei);
			((OnboardingActivity) getActivity()).checkImei(obdImei, "");
		}
	}

	/**
	 * EventBus calls this by its method name for each CheckImeiEvent posted while the fragment is
	 * registered; the null check skips events that arrive before the view exists.
	 */
	public void onEvent(CheckImeiEvent obdManualEIEvent) {
		if(etObdImei != null) {
			etObdImei.setText(obdManualEIEvent.getImei());
			OnboardingActivity.device.setImei(obdManualEIEvent.getImei());
		}
	}
}
