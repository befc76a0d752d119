/*
 * Lets the user edit the current vehicle held in the Model singleton and replace its tracking
 * device. onCreate fills the form from Model, then wires the make and model autocompletes so that
 * model suggestions follow the chosen make through a list shared on Model. Save parses the
 * odometer, sends updateVehicle and writes the returned vehicle back to Model. The replace-device
 * button works in two presses: the first picks scanning or manual entry, and the second sends the
 * field's IMEI through checkImei and then updateImei.
 */
package com.telretec.mytrax;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telretec.mytrax.Adapter.ManufacturerAutoCompleteAdapter;
import com.telretec.mytrax.Adapter.ModelAutoCompleteAdapter;
import com.telretec.mytrax.Model.Manufacturer;
import com.telretec.mytrax.Response.DeviceExistsResponse;
import com.telretec.mytrax.Response.DeviceResponse;
import com.telretec.mytrax.Response.VehicleResponse;
import com.telretec.mytrax.Service.APIManager;
import com.telretec.mytrax.Service.Model;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VehicleActivity extends BaseActivity {
  @InjectView(R.id.toolbar) Toolbar toolbar;
  @InjectView(R.id.et_vehicle_title) EditText etVehicleTitle;
  @InjectView(R.id.et_vehicle_make) AutoCompleteTextView etVehicleMake;
  @InjectView(R.id.et_vehicle_model) AutoCompleteTextView etVehicleModel;
  @InjectView(R.id.tv_odometer_value) EditText tvOdometerValue;
  @InjectView(R.id.label_imei) TextView labelImei;
  @InjectView(R.id.tv_imei) EditText tvImei;
  @InjectView(R.id.btn_save) Button btnSave;
  @InjectView(R.id.btn_replace_device) Button btnReplaceDevice;

  private AlertDialog.Builder replaceDeviceDialogBuilder;
  /**
   * While false, the replace button opens the method dialog. A valid scan or the choice of manual
   * entry sets it true, and nothing here sets it back, so every later press submits the field's
   * text.
   */
  private boolean selectedReplaceDeviceMethod = false;

  private String imei;
  /**
   * Make text captured when the make field gains focus, and compared when it loses focus to detect
   * an edit.
   */
  private String currentText;
  private String vehicleMake;
  private String vehicleModel;
  private String vehicleTitle;
  private int vehicleOdometer;
  /**
   * newImei is read from the IMEI field when the replace button submits. newSerial is set only by
   * a QR scan, so after manual entry it keeps its empty start value or an earlier scan's value.
   */
  private String newImei = "";
  private String newSerial = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vehicle);
    setActivity(this);
    ButterKnife.inject(this);

    replaceDeviceDialogBuilder = new AlertDialog.Builder(this);

    imei = Model.INSTANCE.getImei();

    circleProgressBar = (ProgressBar) findViewById(R.id.circle_progress_bar);

    if (toolbar != null) {
      toolbar.setNavigationIcon(R.drawable.menu);
      setSupportActionBar(toolbar);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          supportFinishAfterTransition();
        }
      });
    }

    // The indicator starts hidden and is shown only while a save request is pending.
    hideCircleIndicator();

    Model.INSTANCE.loadManufacturersAndModels();
    // If Model has no vehicle, setupFields shows a toast and finishes the screen, but onCreate
    // still goes on wiring the listeners below.
    setupFields();

    ManufacturerAutoCompleteAdapter adapter =
        new ManufacturerAutoCompleteAdapter(this, R.layout.autocomplete_list_item);

    ModelAutoCompleteAdapter modelAutoCompleteAdapter =
        new ModelAutoCompleteAdapter(this, R.layout.autocomplete_list_item);

    etVehicleMake.setAdapter(adapter);
    // Picking a suggestion moves focus to the model field, which fires the make field's focus-loss
    // check and the model field's list lookup.
    etVehicleMake.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // request focus right away on the model
        etVehicleModel.requestFocus();
      }
    });

    etVehicleMake.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          currentText = ((AutoCompleteTextView) v).getText().toString();
        } else {
          // Example: focus arrives on "Ford" and leaves on "Fiat", so the shared model list is
          // emptied and the model text is cleared; leaving on "Ford" unchanged keeps both.
          if (!currentText.equals(((AutoCompleteTextView) v).getText().toString())) {
            // reset the models list as the text changed
            Model.INSTANCE.setManufacturerModels(new ArrayList<>());
            etVehicleModel.setText("");
          }
        }
      }
    });

    etVehicleModel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          // set the model list for the specific manufacturer to the Model so the model
          // adapter can use it
          for (Manufacturer m : Model.INSTANCE.getManufacturers()) {
            // Titles are compared without regard to case but are not trimmed, so "ford" matches
            // "Ford" while "Ford " does not. If several titles match, the last one's models win;
            // if none match, the list stays as it was.
            if (m.getTitle()
                .toLowerCase()
                .equals(etVehicleMake.getText().toString().toLowerCase())) {
              Model.INSTANCE.setManufacturerModels(m.getManufacturerModels());
            }
          }
        } else {
          // reset the models list after the focus is lost
          Model.INSTANCE.setManufacturerModels(new ArrayList<>());
        }
      }
    });

    etVehicleModel.setAdapter(modelAutoCompleteAdapter);

    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        submitForm();
      }
    });

    btnReplaceDevice.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // On the second press, the field's current text becomes newImei, whether it came from a
        // scan or was typed.
        if (selectedReplaceDeviceMethod) {
          newImei = tvImei.getText().toString();

          replaceDevice();
        } else {
          replaceDeviceDialogBuilder.setTitle(R.string.replace_device_title)
              .setItems(R.array.replace_device_options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // which is the tapped position in R.array.replace_device_options, so positions 0
                  // and 1 must match that array's order.
                  if (which == 0) {
                    // scan the qr code
                    IntentIntegrator integrator = new IntentIntegrator(activity);
                    integrator
                        .setPrompt(getString(R.string.onboarding_scan_qr))
                        .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES).initiateScan();
                  } else if (which == 1) {
                    // manually enter the imei
                    tvImei.setEnabled(true);
                    tvImei.requestFocus();
                    // Black text on the field and label, and the save caption on the button, show
                    // that the next press will submit.
                    tvImei.setTextColor(getResources().getColor(R.color.black));
                    labelImei.setTextColor(getResources().getColor(R.color.black));
                    selectedReplaceDeviceMethod = true;
                    btnReplaceDevice.setText(getString(R.string.button_save));
                  }
                }
              }).create().show();
        }
      }
    });
  }

  /**
   * Handles the scanner's result. A QR code must split on "|" into exactly two parts, the IMEI and
   * then the serial. A CODE_128 barcode must be exactly 15 characters long and holds only the
   * IMEI. An accepted scan fills the field and arms the replace button but sends nothing. Empty
   * contents or any other format only show a toast.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
    if (scanResult.getContents() != null) {
      if (scanResult.getFormatName().equals("QR_CODE")) {
        // Example: "A|B" gives two parts and is accepted. "A|B|C" gives three parts, and "A|"
        // gives one because split drops trailing empty strings, so both are rejected.
        String content[] = scanResult.getContents().split("\\|");

        if (content.length == 2) {
          String imei = content[0];
          newSerial = content[1];

          tvImei.setText(imei);
          selectedReplaceDeviceMethod = true;
          btnReplaceDevice.setText(getString(R.string.button_save));
        } else {
          showTopToast(getString(R.string.onb_qr_decoding_problem));
        }
      } else if (scanResult.getFormatName().equals("CODE_128")) {
        String content = scanResult.getContents();

        // Example: a 15-character code is accepted, while a 14- or 16-character code shows the
        // decoding toast.
        if (!content.isEmpty() && content.length() == 15) {
          tvImei.setText(content);
          selectedReplaceDeviceMethod = true;
          btnReplaceDevice.setText(getString(R.string.button_save));
        } else {
          showTopToast(getString(R.string.onb_qr_decoding_problem));
        }
      } else {
        showTopToast(getString(R.string.onb_qr_unsupported_format));
      }
    } else {
      showTopToast(getString(R.string.onb_qr_decoding_problem));
    }
  }

  /**
   * Copies the vehicle's title, make, model and startup odometer, and the device's IMEI, from
   * Model into the form; the odometer number becomes text by concatenation with an empty string.
   */
  private void setupFields() {
    if (Model.INSTANCE.getVehicle() == null) {
      showTopToast(getString(R.string.notif_some_problem));
      supportFinishAfterTransition();
    } else {
      etVehicleTitle.setText(Model.INSTANCE.getVehicle().getTitle());
      etVehicleMake.setText(Model.INSTANCE.getVehicle().getManufacturer());
      etVehicleModel.setText(Model.INSTANCE.getVehicle().getModel());
      tvOdometerValue.setText("" + Model.INSTANCE.getVehicle().getOdometerStartup());
      tvImei.setText(Model.INSTANCE.getDevice().getImei());
    }
  }

  private void submitForm() {
    vehicleTitle = etVehicleTitle.getText().toString();
    vehicleMake = etVehicleMake.getText().toString();
    vehicleModel = etVehicleModel.getText().toString();
    // Empty or non-integer text marks the field, and no request is made.
    try {
      // Values outside the int range, such as 99999999999, also throw and are treated like invalid
      // text.
      vehicleOdometer = Integer.parseInt(tvOdometerValue.getText().toString());
    } catch (NumberFormatException e) {
      tvOdometerValue.setError(getString(R.string.onboarding_enter_odometer_value));
      tvOdometerValue.requestFocus();
      return;
    }

    showCircleIndicator();

    APIManager.INSTANCE.getVehicleService()
        .updateVehicle(Model.INSTANCE.getVehicle().getId(), vehicleMake, vehicleModel, vehicleTitle,
            vehicleOdometer, new Callback<VehicleResponse>() {
              @Override public void success(VehicleResponse vehicleResponse, Response response) {
                // update the model
                Model.INSTANCE.setVehicle(vehicleResponse.getVehicle());

                showTopToast(getString(R.string.other_act_updated_successfully));

                hideCircleIndicator();
              }

              @Override public void failure(RetrofitError error) {
                showTopToast(error.getLocalizedMessage());

                hideCircleIndicator();
              }
            });
  }

  /**
   * Sends newImei to checkImei first and, only if that check succeeds, to updateImei, together
   * with the current IMEI from Model, newSerial and the stored registration id. The progress
   * dialog is swapped between the two calls so its message tracks the step, and every callback
   * dismisses it.
   */
  public void replaceDevice() {
    // check if the imei is valid
    showProgressDialog(getString(R.string.onb_validating_imei));

    APIManager.INSTANCE.getVehicleService().checkImei(newImei, new Callback<DeviceExistsResponse>() {
      @Override
      public void success(DeviceExistsResponse deviceExistsResponse, Response response) {
        dismissProgressDialog();
        showProgressDialog(getString(R.string.updating_imei));

        // get the gcm registrationId
        String regId = getRegistrationId(activity);

        APIManager.INSTANCE.getVehicleService()
            .updateImei(Model.INSTANCE.getImei(), newImei, newSerial, "gcm", regId,
                new Callback<DeviceResponse>() {
                  @Override
                  public void success(final DeviceResponse deviceResponse, Response response) {
                    // Model's IMEI and device both take the server's values, so a later
                    // replacement sends this device's IMEI as the old one.
                    Model.INSTANCE.setImei(deviceResponse.getDevice().getImei());
                    Model.INSTANCE.setDevice(deviceResponse.getDevice());
                    dismissProgressDialog();
                    showTopToast(getString(R.string.updated_imei));
                  }

                  @Override public void failure(RetrofitError error) {
                    showTopToast(error.getLocalizedMessage());
                    dismissProgressDialog();
                  }
                });
      }

      @Override public void failure(RetrofitError error) {
        // Any check failure shows a fixed validation message instead of the server error, and no
        // update is attempted.
        showTopToast(getString(R.string.onb_validation_imei_problem));
        dismissProgressDialog();
      }
    });
  }
}
