/*
 * Runnable that calls showTermsUI on the held BurstlyActivity; showTermsUIOnUIThread posts it to
 * the UI thread.
 */
package com.galsalio.rockrunners;

class ShowTermsUiTask implements Runnable
{
    final BurstlyActivity burstlyActivity;

    ShowTermsUiTask(BurstlyActivity burstlyActivity)
	{
        this.burstlyActivity = burstlyActivity;
    }

    public void run()
    {
        burstlyActivity.showTermsUI();
    }
}
