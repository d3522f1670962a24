/*
 * Makes isActive follow isSoftInputVisible, so showSoftInput makes the input method active and
 * hiding the keyboard makes it inactive.
 */
package com.dratelor.rhythmnjoy;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * Stands in for the device's keyboard: the input method is active while the soft keyboard shows (Robolectric's
 * own shadow never reports it active).
 */
@Implements(InputMethodManager.class)
public class ShadowKeyboard extends ShadowInputMethodManager
{
	@Implementation
	@Override
	protected boolean isActive()
	{
		return isSoftInputVisible();
	}
}
