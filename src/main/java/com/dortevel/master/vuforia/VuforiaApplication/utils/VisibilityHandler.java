/*
 * Shows or hides a view in response to messages posted to this handler, acting only while the
 * owning Activity is still reachable.
 */
package com.dortevel.master.vuforia.VuforiaApplication.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public final class VisibilityHandler extends Handler
{

    /**
     * Weak, so queued messages do not keep a finished Activity from being collected.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Must be set before a show or hide message arrives, because handleMessage uses it without a
     * null check.
     */
    public View view;


    public VisibilityHandler(Activity activity)
    {
        activityRef = new WeakReference<Activity>(activity);
    }


    @Override
    public void handleMessage(Message msg)
    {
        Activity activity = activityRef.get();
        if (activity == null)
        {
            return;
        }

        // Only what values 1 and 0 act; any other value is ignored.
        if (msg.what == 1)  // show
        {
            view.setVisibility(View.VISIBLE);
        }
        else if (msg.what == 0)   // hide
        {
            // GONE also removes the view from layout, unlike INVISIBLE.
            view.setVisibility(View.GONE);
        }
    }
}
