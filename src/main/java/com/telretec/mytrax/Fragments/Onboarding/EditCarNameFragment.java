/*
 * Collects the vehicle title on one onboarding page, then checks that the device is already
 * sending events before it registers the vehicle with the backend. Tapping next stores the title
 * on the shared OnboardingActivity.vehicle, moves the pager to the syncing page and asks Model to
 * query device events, with this fragment as the DeviceEventsLoader callback. A non-empty event
 * list leads to registerVehicle, which sends the IMEI, serial number and vehicle fields gathered
 * by the earlier pages. An empty list or a failed query opens the troubleshooting screen instead.
 */
package com.telretec.mytrax.Fragments.Onboarding;

import android.app.Activity;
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
import com.telretec.mytrax.DashboardActivity;
import com.telretec.mytrax.Interface.DeviceEventsLoader;
import com.telretec.mytrax.OnboardingActivity;
import com.telretec.mytrax.OnboardingTroubleshootingActivity;
import com.telretec.mytrax.R;
import com.telretec.mytrax.Response.LiveViewEventsResponse;
import com.telretec.mytrax.Response.VehicleResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Onboarding slider fragment where the user names the vehicle.
 */
public class EditCarNameFragment extends Fragment implements DeviceEventsLoader {
	private EditText etVehicleTitle;
	private Button btnNext;
	private NonSwipeableViewPager vpViewPager;
	private int page;
	private String title;

	/**
	 * Creates a new instance of the fragment.
	 *
	 * @return EditCarNameFragment
	 */
	public static EditCarNameFragment newInstance() {
		EditCarNameFragment editCarNameFragment = new EditCarNameFragment();
		return editCarNameFragment;
	}

	/**
	 * Registers the onboarding vehicle and navigates to the success / failure screen at the end.
	 *
	 * @param context
	 * @param vpViewPager onboarding pager, or null when not called from the onboarding slider
	 */
	public static void registerVehicle(final Activity context, final NonSwipeableViewPager vpViewPager) {
		// On success the onboarding path moves to its success page, while a call without a pager
		// opens the dashboard and closes the activity; both paths then reload user data and set
		// the just-registered flag. On failure only the onboarding path reacts, by opening
		// troubleshooting and closing the activity.
		Callback<VehicleResponse> callback = new Callback<VehicleResponse>() {
			@Override
			public void success(VehicleResponse vehicleResponse, Response response) {
				if (vpViewPager != null) {
					vpViewPager.setCurrentItem(OnboardingPagerAdapter.FRAGMENT_SUCCESS);
					OnboardingActivity.currentPagerPosition = OnboardingPagerAdapter.FRAGMENT_SUCCESS;
				} else {
					((BaseActivity) context).myStartActivity(context, DashboardActivity.class);
					context.finish();

				}
				Model.INSTANCE.reloadUserData();
				Model.INSTANCE.setJustRegistered(true);
			}

			@Override
			public void failure(RetrofitError error) {
				if (vpViewPager != null) {
					((BaseActivity) context).myStartActivity(context, OnboardingTroubleshootingActivity.class);
					context.finish();
				}
			}
		};

		// Reads the static device and vehicle held by OnboardingActivity, so the earlier pages
		// must have filled in their fields before this call.
		APIManager.INSTANCE.getVehicleService()
				.registerVehicle(OnboardingActivity.device.getImei(), OnboardingActivity.device.getSerialNumber(),
						OnboardingActivity.vehicle.getManufacturer(), OnboardingActivity.vehicle.getModel(),
						OnboardingActivity.vehicle.getTitle(), OnboardingActivity.vehicle.getOdometerStartup(),
						OnboardingActivity.vehicle.getVinNumber(), callback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onboarding_editcarname, container, false);
		// Assumes the fragment sits directly inside the onboarding NonSwipeableViewPager; any
		// other container makes this cast throw.
		vpViewPager = (NonSwipeableViewPager) container;
		etVehicleTitle = (EditText) view.findViewById(R.id.et_vehicle_name);
		btnNext = (Button) view.findViewById(R.id.onboarding_btn_next);

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVehicleTitle();
			}
		});
		etVehicleTitle.setOnEditorActionListener(BaseActivity.getEditorActionListener(getActivity(), view, btnNext));

		return view;
	}

	private void setVehicleTitle() {
		String vehicleTitle = etVehicleTitle.getText().toString();

		// An empty title keeps the user on this page, with an inline error and focus on the field.
		if (vehicleTitle.isEmpty()) {
			etVehicleTitle.setError(getString(R.string.onboarding_set_vehicle_name));
			etVehicleTitle.requestFocus();
		} else {
			etVehicleTitle.setError(null);

			OnboardingActivity.vehicle.setTitle(vehicleTitle);
			// currentPagerPosition is updated together with the pager, so the activity's static
			// position matches the page shown.
			vpViewPager.setCurrentItem(OnboardingPagerAdapter.FRAGMENT_SYNCING_DATA);
			OnboardingActivity.currentPagerPosition = OnboardingPagerAdapter.FRAGMENT_SYNCING_DATA;

			// The answer arrives later through onDeviceEventsSuccess or onDeviceEventsFailure,
			// while the syncing page is on screen.
			Model.INSTANCE.isDeviceSendingEvents(this);
		}
	}


	@Override
	public void onDeviceEventsSuccess(LiveViewEventsResponse liveViewEventsResponse) {
		// Zero events means the device has not reported anything yet, so registration is skipped;
		// for example, an empty events list sends the user to troubleshooting and registerVehicle
		// is never called.
		if (liveViewEventsResponse.getEvents().size() > 0) {
			registerVehicle(getActivity(), vpViewPager);
		} else {
			((BaseActivity) getActivity()).myStartActivity(getActivity(), OnboardingTroubleshootingActivity.class);
		}
	}

	@Override
	public void onDeviceEventsFailure(RetrofitError error) {
		((BaseActivity) getActivity()).myStartActivity(getActivity(), OnboardingTroubleshootingActivity.class);
	}
}
