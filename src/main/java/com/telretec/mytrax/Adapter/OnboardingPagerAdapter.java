/*
 * Supplies a fixed sequence of ten onboarding pages to a pager through FragmentPagerAdapter,
 * mapping each position to a new fragment from that class's newInstance(). The public FRAGMENT_*
 * constants are those positions, so other code can move to a step by number. The switch in getItem
 * and the count in getCount both rely on these constants running from 0 to NUM_ITEMS-1 without
 * gaps. FragmentPagerAdapter keeps created fragments in the FragmentManager and only calls getItem
 * for a position that has none stored.
 */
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

public class OnboardingPagerAdapter extends FragmentPagerAdapter{

    /**
     * NUM_ITEMS must equal the number of pages. Change both together when adding or reordering
     * steps.
     */
    public static final int FRAGMENT_WELCOME = 0;
    public static final int FRAGMENT_OBD_SCAN = 1;
    public static final int FRAGMENT_OBD_MANUAL = 2;
    public static final int FRAGMENT_OBD_LOCATE = 3;
    public static final int FRAGMENT_TURN_ON_CAR = 4;
    public static final int FRAGMENT_ENTER_VEHICLE = 5;
    public static final int FRAGMENT_ODOMETER = 6;
    public static final int FRAGMENT_EDIT_CAR_NAME = 7;
    public static final int FRAGMENT_SYNCING_DATA = 8;
    public static final int FRAGMENT_SUCCESS = 9;

    private static final int NUM_ITEMS = 10;

    /**
     * The given manager holds the fragments this adapter creates, so their lifetime follows that
     * manager.
     */
    public OnboardingPagerAdapter(FragmentManager fragmentManager){
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 9 matches no case, so null is returned.
        Fragment fragment = null;

        // The case labels are the public constants, so reordering steps means changing these
        // values and the switch stays in step with them.
        switch (position) {
            case FRAGMENT_WELCOME: fragment = WelcomeFragment.newInstance(); break;
            case FRAGMENT_OBD_SCAN: fragment = OBDScanFragment.newInstance(); break;
            case FRAGMENT_OBD_MANUAL: fragment = OBDManualEntryFragment.newInstance(); break;
            case FRAGMENT_OBD_LOCATE: fragment = OBDLocateFragment.newInstance(); break;
            case FRAGMENT_TURN_ON_CAR: fragment = TurnOnCarFragment.newInstance(); break;
            case FRAGMENT_ENTER_VEHICLE: fragment = EnterVehicleFragment.newInstance(); break;
            case FRAGMENT_ODOMETER: fragment = OdometerFragment.newInstance(); break;
            case FRAGMENT_EDIT_CAR_NAME: fragment = EditCarNameFragment.newInstance(); break;
            case FRAGMENT_SYNCING_DATA: fragment = SyncingDataFragment.newInstance(); break;
            case FRAGMENT_SUCCESS: fragment = SuccessFragment.newInstance(); break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position){
        // Titles are just the index; for example, position 3 gives "Page 3", with no string
        // resource involved.
        return "Page " + position;
    }
}
