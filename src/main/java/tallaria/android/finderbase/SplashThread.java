/*
 * Polls every 100 ms on its own thread until a touch clears splashActive or elapsed time reaches
 * splashDelay; with a delay of 50, one sleep is enough. Afterwards, even when interrupted, it
 * finishes the splash and starts AppNavigator's map intent.
 */
package tallaria.android.finderbase;

import android.content.Intent;

final class SplashThread extends Thread
{
	final SplashScreenView splash;
	
	SplashThread(SplashScreenView view)
	{
		super();
		splash = view;
	}
	
	@Override
	public final void run()
	{
		try
		{
			int elapsed = 0;
        	while (splash.splashActive && elapsed < splash.splashDelay)
        	{
        		sleep(100);
        		if (splash.splashActive)
            		elapsed += 100;
        	}
		}
		catch (InterruptedException x)
		{
		}
		finally
		{
			splash.finish();
        	AppNavigator navigator = AppNavigator.getInstance(splash);
        	Intent i = navigator.getMapIntent(splash);
			splash.startActivity(i);
		}
	}
}
