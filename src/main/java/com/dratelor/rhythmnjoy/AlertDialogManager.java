package com.dratelor.rhythmnjoy;

/**
 * Alert dialogs of the activity, which only constructs it.
 */
public class AlertDialogManager
{
}
