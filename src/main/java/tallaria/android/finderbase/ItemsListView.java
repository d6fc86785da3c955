/*
 * Lists items near the user's position and loads more as the list is scrolled. The shared
 * ItemSearcher.instance holds the search bounds and results. This activity sets those bounds from
 * location fixes supplied by LocationTracker, requests results with refreshForId, and receives
 * them in onSearchFinished: request id 0 replaces the list and any other id appends to it. A
 * shake, or the nearest menu entry, sets waitingForFix so that the next fix opens the nearest
 * item's details. onResume attaches the searcher listener, location callbacks and shake detector,
 * while onPause detaches the location callback and shake listener and clears the searcher's
 * bounds.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;

import tallaria.android.finderbase.data.DataItem;

import java.util.ArrayList;

public class ItemsListView extends ListActivity implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, ShakeListener, LocationHost, SearchListener {

        /**
         * Backing list of the adapter; onSearchFinished clears and refills it directly for a fresh
         * search and then notifies the adapter.
         */
        private ArrayList items = null;
        private ProgressDialog progressDialog = null;
        private ItemsAdapter adapter;
        /**
         * The fix accepted by onLocationUpdate; while it is null the next non-null fix is taken,
         * and refreshLocation sets it back to null when it has to wait.
         */
        private Location lastLocation;
        /**
         * A shared instance, so its bounds and results outlive this activity.
         */
        private ItemSearcher searchState = ItemSearcher.instance;
        private LocationTracker locationHelper;
        private ShakeDetector shakeDetector;
        private ImageView aboutButton;
        private ImageView mapButton;
        private ImageView locationButton;
        /**
         * Records whether the pending nearest-item request came from a shake; the flag is passed
         * on to DetailsView.openDetails.
         */
        private boolean fromShake;
        /**
         * Set by requestLocation and cleared by centerMapOn; while it is set, a handled fix opens
         * the nearest item.
         */
        private boolean waitingForFix;
        /**
         * Match count from the last page-0 search; onScroll stops asking for pages once the list
         * holds this many rows.
         */
        private int totalCount;
        /**
         * First visible position when the last page was requested, so repeated scroll callbacks at
         * the same position don't request again.
         */
        private int lastFirstVisibleItem = -1;

        public static void start(Context context) {
                AppNavigator.getInstance(context);
                Intent intent = AppNavigator.getItemsIntent(context);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
        }

        /**
         * The next location fix opens the nearest item; fromShake is passed on to
         * DetailsView.openDetails.
         */
        private void requestLocation(boolean fromShake) {
                this.fromShake = fromShake;
                this.waitingForFix = true;
                refreshLocation(false);
        }

        /**
         * Narrows the bounds to the single point of the fix and opens details for the nearest item
         * the searcher finds. waitingForFix is cleared even when location is null.
         */
        private void centerMapOn(Location location) {
                if (location != null) {
                        GeoPoint point = LocationTracker.toGeoPoint(location);
                        this.searchState.setBounds(point, point);
                        DetailsView.openDetails(this, this.searchState.findNearestItem(this).id, this.fromShake);
                }
                this.waitingForFix = false;
        }

        /**
         * quiet true skips the location dialogs; onResume passes true for a quiet refresh.
         */
        private void refreshLocation(boolean quiet) {
                // Clearing boundsStart lets onLocationUpdate set fresh bounds from the next fix if
                // none is available now.
                this.searchState.boundsStart = null;
                if (!quiet)
                        this.locationHelper.enableDialogs();
                // This may be null when no fix is available yet.
                Location location = this.locationHelper.fetchLocation();
                if (location != null) {
                        // Degrees are scaled to integer E6 units; for example, 45.5 becomes
                        // 45500000, and the cast truncates toward zero.
                        GeoPoint point = new GeoPoint((int)(1000000.0D * location.getLatitude()), (int)(1000000.0D * location.getLongitude()));
                        // A true result from setBounds drops the searcher's cached items before
                        // the request with id 0 is made.
                        if (this.searchState.setBounds(point, point))
                                this.searchState.items = null;
                        this.searchState.refreshForId(this, 0);
                        if (this.waitingForFix)
                                centerMapOn(location);
                }
                else {
                        // Clearing lastLocation lets onLocationUpdate accept the next fix, and
                        // that handler also cancels the timeout posted below.
                        this.lastLocation = null;
                        // give up waiting for a fix after 20 seconds
                        getListView().postDelayed(this.locationHelper.timeoutTask, 20000L);
                        this.locationHelper.showWaitingToast();
                }
        }

        private void openAbout() {
            AppNavigator.getInstance(this);
            Intent intent = AppNavigator.getAboutIntent(this);
            startActivity(intent);
        }

        @Override
        public final void onShake() {
                requestLocation(true);
        }

        @Override
        public final void onLocationUpdate(Location location) {
                // Only the first non-null fix after lastLocation is cleared is handled; later
                // updates are ignored until refreshLocation clears it again.
                if ((location != null) && (this.lastLocation == null)) {
                        this.lastLocation = location;
                        // Cancels the 20-second timeout that refreshLocation posted.
                        getListView().removeCallbacks(this.locationHelper.timeoutTask);
                        // Bounds are set here only if refreshLocation or onPause left them
                        // cleared; otherwise the current search stands.
                        if (this.searchState.boundsStart == null) {
                                GeoPoint point = new GeoPoint((int)(1000000.0D * location.getLatitude()), (int)(1000000.0D * location.getLongitude()));
                                this.searchState.setBounds(point, point);
                                this.searchState.refreshForId(this, 0);
                        }
                        if (this.waitingForFix)
                                centerMapOn(location);
                }
        }

        @Override
        public final void onSearchFinished(ItemSearcher searcher) {
                // Request id 0 is a fresh search, so the list is rebuilt from the searcher's
                // results after sorting them by distance. Any other id is a further page, whose
                // items are appended through the adapter.
                if (searcher.requestId == 0) {
                        // The total comes from the result set's count, and it is 0 when there are
                        // no results.
                        this.totalCount = (searcher.items != null) ? searcher.items.count : 0;
                        this.items.clear();
                        if ((searcher.items != null) && (this.totalCount > 0)) {
                                searcher.sortByDistance();
                                int j = searcher.items.items.length;
                                for (int k = 0; k < j; k++) {
                                    DataItem item = searcher.items.items[k];
                                    this.items.add(item);
                                }
                        }
                        if (this.progressDialog != null)
                                this.progressDialog.dismiss();
                        this.adapter.notifyDataSetChanged();
                }
                else if (searcher.items != null) {
                        int i = searcher.items.items.length;
                        for (int j = 0; j < i; j++) {
                            DataItem item = searcher.items.items[j];
                            this.adapter.add(item);
                        }
                }
        }

        /**
         * The location and search callbacks get this activity as their context.
         */
        @Override
        public final Activity getContext() {
                return this;
        }

        @Override
        public void onClick(View v)
        {
                if (v == this.aboutButton)
                        openAbout();
                else  if (v == this.mapButton)
                        MainMapActivity.launchMap(this);
                else
                        if (v == this.locationButton)
                                refreshLocation(false);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(LayoutRes.items_list);
                AdBannerHelper.addBanner(this, findViewById(IdRes.items_banner));
                this.items = new ArrayList();
                // Callbacks and updates for this helper are switched on in onResume and off in
                // onPause.
                this.locationHelper = LocationTracker.attach(this);
                this.shakeDetector = ShakeDetector.getInstance(this);
                getListView().setOnScrollListener(this);
                // The adapter wraps this.items, so direct edits to that list appear after
                // notifyDataSetChanged.
                this.adapter = new ItemsAdapter(this, LayoutRes.items_row, this.items);
                setListAdapter(this.adapter);
                this.searchState.setListener(this);
                this.aboutButton = ((ImageView)findViewById(IdRes.items_about));
                // Each button is checked on lookup so that a layout missing one fails at creation
                // with a named NullPointerException.
                if (this.aboutButton == null)
                        throw new NullPointerException("Missing about Button");
                this.aboutButton.setOnClickListener(this);
                this.aboutButton.setOnTouchListener(this);
                this.locationButton = ((ImageView)findViewById(IdRes.items_locate));
                if (this.locationButton == null)
                        throw new NullPointerException("Missing loc Button");
                this.locationButton.setOnClickListener(this);
                this.locationButton.setOnTouchListener(this);
                this.mapButton = ((ImageView)findViewById(IdRes.items_map));
                if (this.mapButton == null)
                        throw new NullPointerException("Missing map Button");
                this.mapButton.setOnClickListener(this);
                this.mapButton.setOnTouchListener(this);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                getMenuInflater().inflate(MenuIds.menuSecond, menu);
                return true;
        }

        @Override
        protected void onListItemClick(ListView listView, View v, int position, long id) {
                // A tapped row opens its item's details, marked as not coming from a shake.
                DetailsView.openDetails(this, ((DataItem)listView.getItemAtPosition(position)).id, false);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                if (item.getItemId() == IdRes.menu_map) {
                        MainMapActivity.launchMap(this);
                        return true;
                }
                if (item.getItemId() == IdRes.menu_locate) {
                        refreshLocation(false);
                        return true;
                }
                if (item.getItemId() == IdRes.menu_about) {
                        openAbout();
                        return true;
                }
                if (item.getItemId() == IdRes.menu_nearest) {
                        // The nearest item then opens as if not from a shake.
                        Toast.makeText(this, getResources().getString(AppStrings.locating_message), Toast.LENGTH_SHORT).show();
                        requestLocation(false);
                        return true;
                }
                return super.onOptionsItemSelected(item);
        }

        @Override
        public void onPause() {
                // Both bounds are cleared, so onResume starts a quiet location refresh unless
                // something else has set the shared searcher's bounds in the meantime.
                this.locationHelper.clearCallback(this);
                this.locationHelper.stopUpdates();
                this.searchState.boundsEnd = null;
                this.searchState.boundsStart = null;
                this.shakeDetector.unregister();
                this.shakeDetector.removeListener(this);
                super.onPause();
        }

        @Override
        protected void onResume() {
                super.onResume();
                this.searchState.setListener(this);
                this.locationHelper.setCallback(this);
                this.locationHelper.startUpdates();
                // boundsStart is non-null here only if the shared searcher's bounds were set after
                // this screen paused; in that case the search is re-run with id 0, and otherwise a
                // quiet location refresh starts a new one.
                if (this.searchState.boundsStart != null)
                        this.searchState.refreshForId(this, 0);
                else
                        refreshLocation(true);
                this.shakeDetector.setListener(this);
                this.shakeDetector.register();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list becomes visible
                if ((visibleItemCount < totalItemCount) && (firstVisibleItem + visibleItemCount == totalItemCount) && (firstVisibleItem != this.lastFirstVisibleItem)) {
                        this.lastFirstVisibleItem = firstVisibleItem;
                        if (totalItemCount >= this.totalCount)
                                return;
                        // totalItemCount is passed as the request id, and since it is nonzero
                        // onSearchFinished appends the results.
                        this.searchState.refreshForId(this, totalItemCount);
                }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onStart() {
                super.onStart();
                FlurryAgent.onStartSession(this, getResources().getString(AppStrings.flurry_key));
        }

        @Override
        public void onStop() {
                super.onStop();
                FlurryAgent.onEndSession(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
                // Same press highlight as on touch-down elsewhere; returning false lets the click
                // still fire.
                if ((v == this.aboutButton) || (v == this.mapButton) || (v == this.locationButton)) {
                        // UP, OUTSIDE and CANCEL clear the highlight.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                v.setBackgroundColor(Color.rgb(255, 151, 48));
                        }
                        else {
                                // Other actions, such as MOVE, leave the color unchanged.
                                if ((event.getAction() != MotionEvent.ACTION_UP) && (event.getAction() != MotionEvent.ACTION_OUTSIDE) && (event.getAction() != MotionEvent.ACTION_CANCEL))
                                        return false;
                                v.setBackgroundColor(Color.TRANSPARENT);
                        }

                }
                return false;
        }
}
