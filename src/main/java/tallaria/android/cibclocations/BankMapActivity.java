/*
 * Map screen that inherits everything from MainMapActivity and replaces only the options-menu
 * handling. Each known menu item goes to a map action, the list, search, an external page or the
 * about screen.
 */
package tallaria.android.cibclocations;

import android.view.MenuItem;
import android.widget.Toast;

import tallaria.android.finderbase.AboutViewActivity;
import tallaria.android.finderbase.ItemsListView;

/*
 This Activity is the same as the tallaria.android.finderbase.MainMapActivity,
 except that it handles the localor banking menu button
 */
public class BankMapActivity extends tallaria.android.finderbase.MainMapActivity {

	/**
	 * Known ids are handled here and end at return true; any other id goes to the superclass, and
	 * its result is returned instead.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_map_mylocation:
			moveToCurrentLocation(false);
			break;
		case R.id.menu_map_nearest:
			Toast.makeText(this, 
					this.getResources().getString(R.string.shake_phone),
					Toast.LENGTH_SHORT).show();
			requestRefresh(false);
			break;
		case R.id.menu_map_list:
			ItemsListView.start(this);
			break;
		case R.id.menu_map_search:
            onSearchRequested();
			break;
		case R.id.menu_map_banking:
			openExternalPage();
			break;
		case R.id.menu_map_info:
			AboutViewActivity.openAboutView(this);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
}
