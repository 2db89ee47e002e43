/*
 * Hosts the Unity player and drives Burstly ads and a Chillingo terms dialog for the game's
 * scripts. initBurstly must run first. On the UI thread it starts the SDK, builds two banner views
 * in a full-window horizontal layout and two precached interstitials, and then sets
 * mBurstlyInitialized, which each show, hide and lifecycle method tests before touching a view.
 * Show and hide calls run on the UI thread, request an ad and post a numeric code to handler,
 * which sets view visibility. Banner height changes and terms listener callbacks go back to the
 * Unity object GameManager through SendMessageToUnity.
 */
package com.galsalio.rockrunners;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.burstly.lib.BurstlySdk;
import com.burstly.lib.ui.BurstlyView;
import com.chillingo.libterms.Terms;
import com.chillingo.libterms.TermsFactory;
import com.chillingo.libterms.TermsListener;
import com.chillingo.libterms.TermsUIConfig;
import com.prime31.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import unnamed.apkmania;

public class BurstlyActivity extends UnityPlayerActivity implements TermsListener {
    private final static String LOG_TAG = "BurstlyActivity";

	/**
	 * Becomes true only at the end of the initBurstly runnable and false again in onDestroy; until
	 * it is true the four ad fields are null.
	 */
	private boolean mBurstlyInitialized = false;
	
    public static void initBurstly()
    {
        Log.d(LOG_TAG, "initBurstly");
    	// SetupView calls addContentView, which changes the view hierarchy, so the whole setup is
    	// posted to the UI thread rather than run on the caller's thread.
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
    		public void run()
            {
                // Assumes the current Unity activity is this class; any other activity type throws
                // ClassCastException here.
                BurstlyActivity activity = (BurstlyActivity)UnityPlayer.currentActivity;
                BurstlySdk.init(activity);
    			activity.SetupView();
    			
    			// Set last, so ad calls that test the flag before setup finishes do nothing
    			// instead of reaching null views.
    			activity.mBurstlyInitialized = true;
    		}
    	});
    }
	
	/**
	 * Assigned in onCreate, or lazily by instance() from UnityPlayer.currentActivity if onCreate
	 * has not set it yet.
	 */
	private static BurstlyActivity m_instance;
	public static BurstlyActivity instance() {
		if (null == m_instance) {
			m_instance = (BurstlyActivity)UnityPlayer.currentActivity;
		}
		return m_instance;
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate");

        //Look for an act of resurrection
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                //Act of Resurrection!
                finish();
                // Returning here leaves m_instance unchanged.
                return;
            }
        }
        m_instance = this;
	}

    /**
     * The banners sit in mLayout; the two interstitials are never added to a layout here and are
     * only precached, shown and hidden.
     */
    private BurstlyViewHooked mBanner;
    private BurstlyViewHooked mBanner2;
    private BurstlyViewHooked mInterstitial;
    private BurstlyViewHooked mInterstitial2;
    /**
     * Kept so that ShowBannerAds can move both banners to the top or bottom by changing this
     * layout's gravity.
     */
    private LinearLayout mLayout;

	private void SetupView()
	{
    	// Configure a layout
    	LinearLayout layout = new LinearLayout(this);
    	// Horizontal orientation puts the two banners side by side; bottom-centre is their
    	// position until ShowBannerAds changes it.
    	layout.setOrientation(LinearLayout.HORIZONTAL);
    	layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mBanner = new BurstlyViewHooked(this);
        layout.addView(mBanner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    	// Fill out configuration
        mBanner.setPublisherId("YOUR_PUBLISHER_ID");
        mBanner.setZoneId("YOUR_BANNER_ZONE_ID");
        mBanner.setBurstlyViewId("bannerBurstlyView");
    	// Banners start hidden; handler code 1 or 5 makes one visible after an ad is requested for
    	// it.
    	mBanner.setVisibility(View.GONE);

        mBanner2 = new BurstlyViewHooked(this);
        layout.addView(mBanner2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Fill out configuration
        mBanner2.setPublisherId("YOUR_PUBLISHER_ID");
        mBanner2.setZoneId("YOUR_BANNER2_ZONE_ID");
        mBanner2.setBurstlyViewId("bannerBurstlyView");
        mBanner2.setVisibility(View.GONE);

        mInterstitial = new BurstlyViewHooked(this);

        // Fill out configuration
        mInterstitial.setPublisherId("YOUR_PUBLISHER_ID");
        mInterstitial.setZoneId("YOUR_INTERSTITIAL_ZONE_ID");
        mInterstitial.setBurstlyViewId("interstitialBurstlyView");

        // Precache an interstitial ad
        mInterstitial.precacheAd();

        mInterstitial2 = new BurstlyViewHooked(this);

        // Fill out configuration
        mInterstitial2.setPublisherId("YOUR_PUBLISHER_ID");
        mInterstitial2.setZoneId("YOUR_INTERSTITIAL2_ZONE_ID");
        mInterstitial2.setBurstlyViewId("interstitialBurstlyView");

        // Precache an interstitial ad
        mInterstitial2.precacheAd();

		// The layout fills the window, so its gravity alone decides where the banners appear.
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		mLayout = layout;
	}

    @Override
    public void onDestroy() {
    	// Destroy the AdView.
    	if (mBurstlyInitialized)
    	{
	    	mBanner.destroy();
            mInterstitial.destroy();
            mBanner2.destroy();
            mInterstitial2.destroy();
            // The SDK is shut down only after all four views are destroyed.
            BurstlySdk.shutdown(this);
            mBurstlyInitialized = false;
    	}

    	super.onDestroy();
    }

	/**
	 * Picks mBanner2 when isSecondBanner is true, otherwise mBanner, and sets the shared layout's
	 * gravity, so both banners move together. Example: (true, false) aligns to the bottom,
	 * requests an ad for mBanner2 and posts code 5.
	 */
	public void ShowBannerAds(final boolean isSecondBanner, final boolean isTop)
    {
    	if (mBurstlyInitialized)
    	{
	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	    		public void run()
	            {
                    BurstlyView banner;
                    if(isSecondBanner)
                        banner = mBanner2;
                    else
                        banner = mBanner;

                    if(isTop)
                        mLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    else
                        mLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                    banner.sendRequestForAd();
                    // The message is queued on the main looper, so the visibility change happens
                    // after this runnable returns, after onShowActivity below.
                    handler.sendEmptyMessage(isSecondBanner ? 5 : 1);
                    banner.onShowActivity();
	    		}
	    	});
    	}
    }
	
	/**
	 * Hides both banners whichever one is showing; code 0 sets both to GONE.
	 */
	public void HideBannerAds()
    {
    	if (mBurstlyInitialized)
    	{
	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	    		public void run()
	            {
                    mBanner.onHideActivity();
                    mBanner2.onHideActivity();
                    handler.sendEmptyMessage(0);
	    		}
	    	});
    	}
    }
	
	/**
	 * Same flow as ShowBannerAds without a layout: true uses mInterstitial2 and code 7, false uses
	 * mInterstitial and code 3.
	 */
	public void ShowInterstitialAds(final boolean isSecondInterstitial)
    {
    	if (mBurstlyInitialized)
    	{
	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	    		public void run()
                {
                    BurstlyView interstitial;

                    if(isSecondInterstitial)
                        interstitial = mInterstitial2;
                    else
                        interstitial = mInterstitial;

                    interstitial.sendRequestForAd();
                    handler.sendEmptyMessage(isSecondInterstitial ? 7 : 3);
                    interstitial.onShowActivity();
	    		}
	    	});
    	}
    }

    /**
     * Hides both interstitials through code 2.
     */
    public void HideInterstitialAds()
    {
    	if (mBurstlyInitialized)
    	{
	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	    		public void run()
                {
                    mInterstitial.onHideActivity();
                    mInterstitial2.onHideActivity();
                    handler.sendEmptyMessage(2);
	    		}
	    	});
    	}
    }
    
    @Override
	public void onResume() {
		// Resume the AdView.
    	if (mBurstlyInitialized)
    	{
	    	// onResume already runs on the UI thread, where runOnUiThread executes the block at
	    	// once, so the views resume and both interstitials precache again before
	    	// super.onResume.
	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	    		public void run()
                {
                    mBanner.onShowActivity();
                    mBanner2.onShowActivity();
                    mInterstitial.onShowActivity();
                    mInterstitial.precacheAd();
                    mInterstitial2.onShowActivity();
                    mInterstitial2.precacheAd();
	    		}
	    	});
    	}
    	
		super.onResume();
	}
    
    @Override
	public void onPause() {
    	if (mBurstlyInitialized)
    	{
	    	// As in onResume, this block runs at once, so all four views are told the activity is
	    	// hidden before super.onPause.
	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	    		public void run()
                {
                    mBanner.onHideActivity();
                    mInterstitial.onHideActivity();
                    mBanner2.onHideActivity();
                    mInterstitial2.onHideActivity();
	    		}
	    	});
    	}

		super.onPause();
	}

    /**
     * The activity is constructed on the main thread, so this handler runs on the main looper.
     * Codes: 0 hides both banners, 1 and 5 show mBanner and mBanner2, 2 hides both interstitials,
     * 3 and 7 show mInterstitial and mInterstitial2; any other code is ignored.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    mBanner.setVisibility(View.GONE);
                    mBanner2.setVisibility(View.GONE);
                    break;
                case 1:
                    mBanner.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mInterstitial.setVisibility(View.GONE);
                    mInterstitial2.setVisibility(View.GONE);
                    break;
                case 3:
                    mInterstitial.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    mBanner2.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    mInterstitial2.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * As an inner class, each view keeps a reference to the activity that created it and hands
     * every size change to onBurstlyViewSizeChanged.
     */
    public class BurstlyViewHooked extends BurstlyView
    {
        public BurstlyViewHooked(Context context) {
            super(context);
        }

        protected void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            BurstlyActivity.this.onBurstlyViewSizeChanged(this, w, h, oldw, oldh);
        }

    }

    /**
     * Reports only banner heights, matching the view by identity against the two banner fields;
     * width and old sizes are only logged. Example: mBanner changing to height 50 sends
     * Banner1SizeChanged with "50". Interstitials, and any call before initialisation, send
     * nothing.
     */
    protected void onBurstlyViewSizeChanged(BurstlyViewHooked view, int w, int h, int oldw, int oldh)
    {
        if(mBurstlyInitialized) {
            Log.d(LOG_TAG, "onSizeChanged " + w + ", " + h + ", " + oldw + ", " + oldh);
            if(view == mBanner) {
                Log.d(LOG_TAG, "banner");
                SendMessageToUnity("Banner1SizeChanged", "" + h);
            } else if(view == mBanner2) {
                Log.d(LOG_TAG, "banner2");
                SendMessageToUnity("Banner2SizeChanged", "" + h);
            }
        }
    }

    // ##########################################################################
    // Start Terms stuff
    // ##########################################################################

    public void initialiseTermsSessionOnUIThread()
    {
        // The log shows the flag values from before the reset that follows. Both flags are forced
        // to false, so a session created through this method has preCOPPA false.
        Log.d("TermsUnity", "initialiseTermsSessionOnUIThread " + preCOPPA + ", " + useCustomSkin);
        preCOPPA = false;
        useCustomSkin = false;
        // The session is created later on the UI thread; this method returns before it exists.
        this.runOnUiThread(new Runnable() {
            public void run()
            {
                initialiseTermsSession();
            }
        });
    }

    public void closeTermsSessionOnUIThread()
    {
        Log.d("TermsUnity", "closeTermsSessionOnUIThread");
        this.runOnUiThread(new Runnable() {
            public void run()
            {
                closeTermsSession();
            }
        });
    }

    public void showTermsUIOnUIThread()
    {
        Log.d("TermsUnity", "showTermsUIOnUIThread");
        // ShowTermsUiTask wraps showTermsUI so that it runs on the UI thread.
        this.runOnUiThread(new ShowTermsUiTask(this));
    }

    public void initialiseTermsSession()
    {
        Log.d("TermsUnity", "initialiseTermsSession");
        if (useCustomSkin)
        {
        }
        try
        {
            // This activity is passed as both context and TermsListener, so the age verification
            // callbacks below come back here. On failure the error is only logged and terms keeps
            // its earlier value.
            this.terms = TermsFactory.getInstance(this, this, preCOPPA, termsComplianceLevel, termsConfig);
            Log.d("TermsUnity", "term is now " + this.terms);
        }
        catch (Throwable e)
        {
            Log.e("TermsUnity", "Failed to initialise terms session");
            e.printStackTrace();
        }
    }

    public void registerForTermsNotification(int id, String methodName, String stringToPassback)
    {
    }

    public void closeTermsSession()
    {
        Log.d("TermsUnity", "closeTermsSession");
        try
        {
            // Only drops the reference; after this showTermsUI reaches its catch block and starts
            // nothing until a new session is created.
            this.terms = null;
        }
        catch (Throwable e)
        {
            Log.e("TermsUnity", "Failed to close terms session");
            e.printStackTrace();
        }
    }

    public void showTermsUI()
    {
        Log.d("TermsUnity", "showTermsUI");
        try
        {
            // Needs a session from initialiseTermsSession: a null terms or a failing call lands in
            // the catch, which only logs, and a null intent starts nothing.
            Intent intent = this.terms.intentForTermsDialogActivity();
            if(intent != null)
            {
                Log.d("TermsUnity", "Starting Terms activity intent");
                this.startActivity(intent);
            }
        }
        catch (Throwable e)
        {
            Log.e("TermsUnity", "Failed to get intent for terms Activity - is this set in the manifest?");
            e.printStackTrace();
        }
    }

    //implement interface from TermsListener
    @Override
    public void ageVerificationCriteriaMet()
    {
        // Each TermsListener callback forwards its event name to GameManager with an empty
        // message.
        Log.i("TermsUnity", "ageVerificationCriteriaMet");
        this.SendMessageToUnity("OnAgeVerificationCriteriaMet", "");
    }

    @Override
    public void ageVerificationCriteriaNotMet()
    {
        Log.i("TermsUnity", "ageVerificationCriteriaNotMet");
        this.SendMessageToUnity("OnAgeVerificationCriteriaNotMet", "");
    }

    @Override
    public void ageVerificationPendingDialogDisplay()
    {
        Log.i("TermsUnity", "ageVerificationPendingDialogDisplay");
        this.SendMessageToUnity("OnAgeVerificationPendingDialogDisplay", "");
    }

    public void SendMessageToUnity(String methodName, String msg)
    {
        try
        {
            // UnitySendMessage is looked up by reflection on every call and invoked through
            // apkmania.invokeHook with a null receiver: object GameManager, method methodName,
            // argument msg. Any failure, including a missing Unity class, is logged and swallowed.
            Class unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessage = unityPlayer.getMethod("UnitySendMessage", new Class[]{ String.class, String.class, String.class });
            apkmania.invokeHook(sendMessage, null, new Object[]{ "GameManager", methodName, msg });
            Log.d("TermsUnity", "sent event " + methodName + " with msg " + msg + " to GameManager");
        }
        catch (Throwable e)
        {
            Log.e("TermsUnity", "Failed to send message to Unity");
            e.printStackTrace();
        }
    }

    /**
     * Set by initialiseTermsSession, cleared by closeTermsSession and read by showTermsUI.
     */
    private Terms terms = null;

    private TermsUIConfig termsConfig;

    private boolean preCOPPA = false;

    private boolean useCustomSkin = false;

    /**
     * Passed to TermsFactory.getInstance together with preCOPPA and termsConfig; nothing here
     * changes it.
     */
    private Terms.TermsComplianceLevel termsComplianceLevel = Terms.TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_AGE_SENSITIVE;
}
