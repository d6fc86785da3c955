package tallaria.android.finderbase;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.flurry.android.FlurryAgent;

/**
 * Splash screen held until splashDelay runs out or the screen is touched; SplashThread then opens
 * the map.
 */
public class SplashScreenView extends Activity
{
	/* Set to false when the user touches the screen */
	boolean splashActive;
	/* Limit for the time the splash screen stays */
	int splashDelay;
	
	public SplashScreenView()
	{
		// SplashThread sleeps in 100 ms steps, so a 50 ms limit still lasts one full step of about
		// 100 ms.
		splashDelay = 50;
		splashActive = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.splash);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SplashThread presenter = new SplashThread(this);
		presenter.start();
	}

	/**
	 * Starts the analytics session.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, getResources().getString(AppStrings.analyticsKey));
	}
	
	/**
	 * Ends the analytics session.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Detects user interaction on the splash screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		// Only ACTION_DOWN ends the splash; every event is consumed.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
		{
			return true;
		}
		splashActive = false;
		return true;
	}
}
