package cz.melleren.android.therminal

import android.app.Fragment
import android.app.FragmentManager

import androidx.legacy.app.FragmentPagerAdapter

import cz.melleren.android.therminal.fragments.MainSettingsFragment
import cz.melleren.android.therminal.fragments.OperationFragment
import cz.melleren.android.therminal.location.LocationFragment
import cz.melleren.android.therminal.security.status.SecurityStatusFragment

/**
 * The four main tabs, in the order of the MainActivityKt fragment indices. Each page is built once
 * and kept by the fragment manager.
 */
class PagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount() = 4

    override fun getItem(position: Int): Fragment = when (position) {
        MainActivityKt.OPERATION_FRAGMENT -> OperationFragment()
        MainActivityKt.SECURITY_FRAGMENT -> SecurityStatusFragment()
        MainActivityKt.LOCATION_FRAGMENT -> LocationFragment()
        MainActivityKt.MAIN_SETTINGS_FRAGMENT -> MainSettingsFragment()
        else -> throw IllegalArgumentException("Wrong tab: $position")
    }
}
