/*
 * Starts a barcode scan of the device code, or switches the onboarding pager to the manual IMEI
 * page. The scanner is launched through ZXing's IntentIntegrator bound to the hosting activity, so
 * the scan result returns to that activity rather than to this fragment.
 */
package com.telretec.mytrax.Fragments.Onboarding;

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
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Onboarding slider fragment that scans the device code.
 */
public class OBDScanFragment extends Fragment {

	/**
	 * Creates a new instance of the fragment.
	 *
	 * @return OBDScanFragment
	 */
	public static OBDScanFragment newInstance() {
		OBDScanFragment obdScanFragment = new OBDScanFragment();
		return obdScanFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onboarding_obdscan, container, false);

		Button btnScan = (Button) view.findViewById(R.id.onboarding_btn_scan);
		TextView btnManual = (TextView) view.findViewById(R.id.onboarding_enter_manually);

		btnScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepts every barcode format that ZXing knows, not only QR codes, and shows a
				// localized prompt on the scan screen.
				IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity())
						.setPrompt(getString(R.string.onboarding_scan_qr))
						.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
				intentIntegrator.initiateScan();
			}
		});

		btnManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cast at click time from the final container captured in onCreateView, so that
				// container must be the onboarding pager; currentPagerPosition is updated with the
				// page.
				NonSwipeableViewPager vpViewPager = (NonSwipeableViewPager) container;
				vpViewPager.setCurrentItem(OnboardingPagerAdapter.FRAGMENT_OBD_MANUAL);
				OnboardingActivity.currentPagerPosition = OnboardingPagerAdapter.FRAGMENT_OBD_MANUAL;
			}
		});

		return view;
	}
}
