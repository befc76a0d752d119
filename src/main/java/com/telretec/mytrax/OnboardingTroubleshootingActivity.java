package com.telretec.mytrax;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telretec.mytrax.Fragments.Onboarding.EditCarNameFragment;

/**
 * Opened when the device has sent no data yet. Retry registers the onboarding vehicle again and,
 * on success, opens the dashboard.
 */
public class OnboardingTroubleshootingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_troubleshooting);
        setActivity(this);

        Button btnRetry = (Button) findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditCarNameFragment.registerVehicle(OnboardingTroubleshootingActivity.this, null);
            }
        });
    }
}
