/*
 * Supplies Intents for the app's screens and keeps one shared navigator, which an app can replace
 * with its own subclass named in a string resource. getInstance loads that subclass by reflection
 * on the first call and caches it for every later call.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.content.Intent;

public class AppNavigator {
	private static AppNavigator instance = null;

	// An app may name its own subclass (relative to its package) in a string resource.
	public static AppNavigator getInstance(Context context) {
		if (instance == null) {
			// An empty value selects the base class. Otherwise the value is appended to the
			// package name, so "nav.MyNavigator" in package "a.b" loads "a.b.nav.MyNavigator". If
			// loading fails, instance stays null, this call returns null, and the next call tries
			// again.
			String typeName = context.getString(AppStrings.l);
			if (typeName.length() == 0)    instance = new AppNavigator();
			else {
				String prefix;
				try {
					prefix = context.getPackageName();
					Class<?> classToInvoke = context.getClassLoader().loadClass(prefix + "." + typeName);
					instance = (AppNavigator) classToInvoke.newInstance();
				} catch (ClassNotFoundException ex) {
					ex.printStackTrace();
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
				} catch (InstantiationException ex) {
					ex.printStackTrace();
				}
			}
		}
		return instance;
	}

	public static Intent getItemsIntent(Context context) {
		return new Intent(context, ItemsListView.class);
	}

	public static Intent getAboutIntent(Context context) {
		return new Intent(context, AboutViewActivity.class);
	}

	/**
	 * The base class names no default screen and returns null.
	 */
	public Intent getDefaultIntent(Context context) {
		return null;
	}

	public Intent getMapIntent(Context context) {
		return new Intent(context, MainMapActivity.class);
	}
}
