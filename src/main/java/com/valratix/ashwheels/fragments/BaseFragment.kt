/*
 * Gives fragments helpers that pass permission prompts, error messages, and location and VPN
 * checks on to the hosting BaseActivity. Each helper casts activity to BaseActivity, so a host of
 * another type throws ClassCastException. The two checks return false when no activity is
 * attached.
 */
package com.valratix.ashwheels.fragments

import android.content.Context

import androidx.fragment.app.Fragment

import com.valratix.ashwheels.BaseActivity

open class BaseFragment : Fragment() {

    open fun alertShowForPermission(context: Context) {
        (activity as BaseActivity?)?.alertShowForPermission()
    }

    open fun showErrorMessage(message: String) {
        (activity as BaseActivity?)?.showErrorMessage(message)
    }

    open fun isLocationEnabled(): Boolean? {
        if (activity != null) {
            return (activity as BaseActivity?)?.hasLocationPermission()
        }
        return false
    }

    open fun isVpnConnect(context: Context): Boolean? {
        if (activity != null) {
            return (activity as BaseActivity?)?.isVpnConnect(context)
        }
        return false
    }

}
