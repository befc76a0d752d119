package com.telretec.mytrax.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telretec.mytrax.Fragments.Onboarding.EditCarNameFragment;
import com.telretec.mytrax.Fragments.Onboarding.EnterVehicleFragment;
import com.telretec.mytrax.Fragments.Onboarding.OBDLocateFragment;
import com.telretec.mytrax.Fragments.Onboarding.OBDManualEntryFragment;
import com.telretec.mytrax.Fragments.Onboarding.OBDScanFragment;
import com.telretec.mytrax.Fragments.Onboarding.OdometerFragment;
import com.telretec.mytrax.Fragments.Onboarding.SuccessFragment;
import com.telretec.mytrax.Fragments.Onboarding.SyncingDataFragment;
import com.telretec.mytrax.Fragments.Onboarding.TurnOnCarFragment;
import com.telretec.mytrax.Fragments.Onboarding.WelcomeFragment;

/**
 * Fixed ten-page onboarding flow. Each page's position is its step number.
 */
public class OnboardingPagerAdapter extends FragmentPagerAdapter{

    /**
     * These values must match the case labels in getItem. NUM_ITEMS must equal the number of
     * cases. Change all three together when adding or reordering steps.
     */
    public static int FRAGMENT_WELCOME = 0;
    public static int FRAGMENT_OBD_SCAN = 1;
    public static int FRAGMENT_OBD_MANUAL = 2;
    public static int FRAGMENT_OBD_LOCATE = 3;
    public static int FRAGMENT_TURN_ON_CAR = 4;
    public static int FRAGMENT_ENTER_VEHICLE = 5;
    public static int FRAGMENT_ODOMETER = 6;
    public static int FRAGMENT_EDIT_CAR_NAME = 7;
    public static int FRAGMENT_SYNCING_DATA = 8;
    public static int FRAGMENT_SUCCESS = 9;

    private static int NUM_ITEMS = 10;

    public OnboardingPagerAdapter(FragmentManager fragmentManager){
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager has no fragment for the
     * position yet, so each call builds a fresh page. Any position outside 0 to 9 returns null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0: fragment = WelcomeFragment.newInstance(); break;
            case 1: fragment = OBDScanFragment.newInstance(); break;
            case 2: fragment = OBDManualEntryFragment.newInstance(); break;
            case 3: fragment = OBDLocateFragment.newInstance(); break;
            case 4: fragment = TurnOnCarFragment.newInstance(); break;
            case 5: fragment = EnterVehicleFragment.newInstance(); break;
            case 6: fragment = OdometerFragment.newInstance(); break;
            case 7: fragment = EditCarNameFragment.newInstance(); break;
            case 8: fragment = SyncingDataFragment.newInstance(); break;
            case 9: fragment = SuccessFragment.newInstance(); break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position){
        // For example, position 3 gives "Page 3".
        return "Page " + position;
    }
}
