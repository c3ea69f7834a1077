/*
 * Takes the agree screen's activity but keeps no reference to it, and its click handler does
 * nothing.
 */
package app.renvovik.listeners;

import android.content.DialogInterface;

import app.renvovik.activities.RenvovikAgreeActivity;

public class AgreeClickListener implements DialogInterface.OnClickListener
{
    public AgreeClickListener(RenvovikAgreeActivity renvovikAgreeActivity)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
