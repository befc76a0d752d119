/*
 * Collects the vehicle manufacturer and model with two autocomplete fields, then moves the
 * onboarding pager to the odometer page. The model suggestions depend on a list shared through
 * Model. When the model field gains focus, the models of the manufacturer whose title matches the
 * typed text are stored there. That list is cleared when the model field loses focus or when the
 * manufacturer text is edited. Both values are written to OnboardingActivity.vehicle only after
 * both pass the emptiness checks.
 */
package com.telretec.mytrax.Fragments.Onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.telretec.mytrax.Adapter.ManufacturerAutoCompleteAdapter;
import com.telretec.mytrax.Adapter.ModelAutoCompleteAdapter;
import com.telretec.mytrax.Adapter.OnboardingPagerAdapter;
import com.telretec.mytrax.BaseActivity;
import com.telretec.mytrax.CustomViews.NonSwipeableViewPager;
import com.telretec.mytrax.Model.Manufacturer;
import com.telretec.mytrax.OnboardingActivity;
import com.telretec.mytrax.R;
import com.telretec.mytrax.Service.Model;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Onboarding slider fragment where the user enters the vehicle manufacturer and model.
 */
public class EnterVehicleFragment extends Fragment {
	private AutoCompleteTextView etVehicleManufacturer, etVehicleModel;

	/**
	 * Manufacturer text captured when that field gains focus; it is compared on focus loss to
	 * detect an edit.
	 */
	private String currentText;

	private NonSwipeableViewPager vpViewPager;

	/**
	 * Creates a new instance of the fragment.
	 *
	 * @return EnterVehicleFragment
	 */
	public static EnterVehicleFragment newInstance() {
		EnterVehicleFragment enterVehicleFragment = new EnterVehicleFragment();
		return enterVehicleFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onboarding_entervehicle, container, false);
		// Assumes the direct container is the onboarding NonSwipeableViewPager; the cast throws
		// for any other parent.
		vpViewPager = (NonSwipeableViewPager) container;

		etVehicleManufacturer = (AutoCompleteTextView) view.findViewById(R.id.et_vehicle_make);
		etVehicleModel = (AutoCompleteTextView) view.findViewById(R.id.et_vehicle_model);

		ManufacturerAutoCompleteAdapter adapter = new ManufacturerAutoCompleteAdapter(getActivity(), R.layout.autocomplete_list_item);
		ModelAutoCompleteAdapter modelAutoCompleteAdapter =
				new ModelAutoCompleteAdapter(getActivity(), R.layout.autocomplete_list_item);

		etVehicleManufacturer.setAdapter(adapter);
		etVehicleManufacturer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a manufacturer suggestion moves focus to the model field, which triggers
				// the model lookup below.
				etVehicleModel.requestFocus();
			}
		});

		// Clear the model when the manufacturer text was changed
		etVehicleManufacturer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					currentText = ((AutoCompleteTextView) v).getText().toString();

				} else {
					// If the text differs from the value captured on focus, the model entered
					// earlier no longer fits, so it is cleared together with the stored model
					// list.
					if (!currentText.equals(((AutoCompleteTextView) v).getText().toString())) {
						Model.INSTANCE.setManufacturerModels(new ArrayList<>());
						etVehicleModel.setText("");
					}
				}
			}
		});

		// Offer the models of the entered manufacturer while the model field has focus
		etVehicleModel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					for (Manufacturer m : Model.INSTANCE.getManufacturers()) {
						// Pattern.quote turns the typed text into a literal and matches requires
						// the whole title, so this is a case-insensitive exact comparison: "bmw"
						// selects a manufacturer titled "BMW", while "bm" selects none and leaves
						// the stored list as it was. If several titles match, the models of the
						// last one are kept.
						if (m.getTitle().toLowerCase().matches(Pattern.quote(etVehicleManufacturer.getText().toString().toLowerCase()))) {
							Model.INSTANCE.setManufacturerModels(m.getManufacturerModels());
						}
					}
				} else {
					// Leaving the model field drops the stored models, so suggestions appear only
					// while that field has focus.
					Model.INSTANCE.setManufacturerModels(new ArrayList<>());
				}
			}
		});

		Button btnNext = (Button) view.findViewById(R.id.onboarding_btn_next);

		etVehicleModel.setAdapter(modelAutoCompleteAdapter);
		etVehicleModel.setOnEditorActionListener(BaseActivity.getEditorActionListener(getActivity(), view, btnNext));
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVehicleManufacturerAndModel();
			}
		});
		return view;
	}

	private void setVehicleManufacturerAndModel() {
		String vehicleManufacturer = etVehicleManufacturer.getText().toString();
		String vehicleModel = etVehicleModel.getText().toString();

		// The manufacturer is checked first and the model only once the manufacturer is non-empty,
		// so one tap sets at most one new error.
		if (vehicleManufacturer.isEmpty()) {
			etVehicleManufacturer.setError(getString(R.string.onboarding_enter_manufacturer));
			etVehicleManufacturer.requestFocus();
		} else {
			etVehicleManufacturer.setError(null);

			if (vehicleModel.isEmpty()) {
				etVehicleModel.setError(getString(R.string.onboarding_enter_model));
				etVehicleModel.requestFocus();
			} else {
				etVehicleModel.setError(null);

				// Reached only when both fields are non-empty; the values are stored before the
				// page changes.
				OnboardingActivity.vehicle.setManufacturer(vehicleManufacturer);
				OnboardingActivity.vehicle.setModel(vehicleModel);
				vpViewPager.setCurrentItem(OnboardingPagerAdapter.FRAGMENT_ODOMETER);
				OnboardingActivity.currentPagerPosition = OnboardingPagerAdapter.FRAGMENT_ODOMETER;
			}
		}
	}
}
