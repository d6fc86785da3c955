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

/**
 * List of items near the current position; it pages results in while scrolling and can jump to the
 * nearest item on a fix.
 */
public class ItemsListView extends ListActivity implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, ShakeListener, LocationHost, SearchListener {

        private ArrayList items = null;
        private ProgressDialog progressDialog = null;
        private ItemsAdapter adapter;
        private Location lastLocation;
        private ItemSearcher searchState = ItemSearcher.instance;
        private LocationTracker locationHelper;
        private ShakeDetector trackingHelper;
        private ImageView aboutButton;
        private ImageView mapButton;
        private ImageView locationButton;
        private boolean centerOnFix;
        private boolean waitingForFix;
        private int totalCount;
        private int lastScrollEnd = -1;

        public static void start(Context paramContext) {
                AppNavigator.getInstance(paramContext);
                Intent localIntent = AppNavigator.getItemsIntent(paramContext);
                localIntent.setFlags(131072);
                paramContext.startActivity(localIntent);
        }

        /**
         * The next location fix opens the nearest item; paramBoolean is passed on to
         * DetailsView.openDetails.
         */
        private void requestLocation(boolean paramBoolean) {
                this.centerOnFix = paramBoolean;
                this.waitingForFix = true;
                refreshLocation(false);
        }

        private void centerMapOn(Location paramLocation) {
                if (paramLocation != null) {
                        GeoPoint localGeoPoint = LocationTracker.toGeoPoint(paramLocation);
                        // Bounds shrink to a single point, so the nearest item is searched from
                        // this position.
                        this.searchState.setBounds(localGeoPoint, localGeoPoint);
                        DetailsView.openDetails(this, this.searchState.findNearestItem(this).id, this.centerOnFix);
                }
                // Cleared even for a null location, so a missed fix never opens details later.
                this.waitingForFix = false;
        }

        /**
         * paramBoolean true skips the location dialogs; onResume passes true for a quiet refresh.
         */
        private void refreshLocation(boolean paramBoolean) {
                // Clearing the start bound lets onLocationUpdate seed new bounds from the next
                // fix.
                this.searchState.boundsStart = null;
                if (!paramBoolean)
                        this.locationHelper.enableDialogs();
                Location localLocation = this.locationHelper.fetchLocation();
                if (localLocation != null) {
                        // Degrees to microdegrees with truncation toward zero: 43.6532 becomes
                        // 43653200.
                        GeoPoint localGeoPoint = new GeoPoint((int)(1000000.0D * localLocation.getLatitude()), (int)(1000000.0D * localLocation.getLongitude()));
                        // Cached items are dropped only when setBounds reports that the bounds
                        // changed.
                        if (this.searchState.setBounds(localGeoPoint, localGeoPoint))
                                this.searchState.items = null;
                        this.searchState.refreshForId(this, 0);
                        if (this.waitingForFix)
                                centerMapOn(localLocation);
                }
                else {
                        // Clearing lastLocation makes onLocationUpdate accept the next fix.
                        this.lastLocation = null;
                        // give up waiting for a fix after 20 seconds
                        getListView().postDelayed(this.locationHelper.timeoutTask, 20000L);
                        this.locationHelper.showWaitingToast();
                }
        }

        private void openAbout() {
            AppNavigator.getInstance(this);
            Intent localIntent = AppNavigator.getAboutIntent(this);
            startActivity(localIntent);
        }

        @Override
        public final void onShake() {
                requestLocation(true);
        }

        @Override
        public final void onLocationUpdate(Location paramLocation) {
                // Only the first fix after lastLocation is cleared is handled; later fixes are
                // ignored until the next refresh.
                if ((paramLocation != null) && (this.lastLocation == null)) {
                        this.lastLocation = paramLocation;
                        // A fix arrived, so the pending 20-second timeout is cancelled.
                        getListView().removeCallbacks(this.locationHelper.timeoutTask);
                        if (this.searchState.boundsStart == null) {
                                GeoPoint localGeoPoint = new GeoPoint((int)(1000000.0D * paramLocation.getLatitude()), (int)(1000000.0D * paramLocation.getLongitude()));
                                this.searchState.setBounds(localGeoPoint, localGeoPoint);
                                this.searchState.refreshForId(this, 0);
                        }
                        if (this.waitingForFix)
                                centerMapOn(paramLocation);
                }
        }

        @Override
        public final void onSearchFinished(ItemSearcher paramItemSearcher) {
                // Request id 0 is the first page and replaces the list; any other id is a later
                // page appended to it.
                if (paramItemSearcher.requestId == 0) {
                        this.totalCount = (paramItemSearcher.items != null) ? paramItemSearcher.items.count : 0;
                        this.items.clear();
                        if ((paramItemSearcher.items != null) && (this.totalCount > 0)) {
                                paramItemSearcher.sortByDistance();
                                int j = paramItemSearcher.items.items.length;
                                for (int k = 0; k < j; k++) {
                                    DataItem localDataItem2 = paramItemSearcher.items.items[k];
                                    this.items.add(localDataItem2);
                                }
                        }
                        if (this.progressDialog != null)
                                this.progressDialog.dismiss();
                        this.adapter.notifyDataSetChanged();
                }
                else if (paramItemSearcher.items != null) {
                        int i = paramItemSearcher.items.items.length;
                        for (int j = 0; j < i; j++) {
                            DataItem localDataItem1 = paramItemSearcher.items.items[j];
                            this.adapter.add(localDataItem1);
                        }
                }
        }

        @Override
        public final Activity getContext() {
                return this;
        }

        @Override
        public void onClick(View paramView)
        {
                if (paramView == this.aboutButton)
                        openAbout();
                else  if (paramView == this.mapButton)
                        MainMapActivity.launchMap(this);
                else
                        if (paramView == this.locationButton)
                                refreshLocation(false);
        }

        @Override
        public void onCreate(Bundle paramBundle) {
                super.onCreate(paramBundle);
                setContentView(LayoutRes.items_list);
                AdBannerHelper.addBanner(this, findViewById(IdRes.items_banner));
                this.items = new ArrayList();
                this.locationHelper = LocationTracker.attach(this);
                this.trackingHelper = ShakeDetector.getInstance(this);
                getListView().setOnScrollListener(this);
                this.adapter = new ItemsAdapter(this, LayoutRes.items_row, this.items);
                setListAdapter(this.adapter);
                this.searchState.setListener(this);
                this.aboutButton = ((ImageView)findViewById(IdRes.items_about));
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
        public boolean onCreateOptionsMenu(Menu paramMenu) {
                getMenuInflater().inflate(MenuIds.menuSecond, paramMenu);
                return true;
        }

        @Override
        protected void onListItemClick(ListView paramListView, View paramView, int paramInt, long paramLong) {
                DetailsView.openDetails(this, ((DataItem)paramListView.getItemAtPosition(paramInt)).id, false);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
                boolean flag = true;
                if (paramMenuItem.getItemId() == IdRes.menu_map) {
                        MainMapActivity.launchMap(this);
                        return flag;
                }
                if (paramMenuItem.getItemId() == IdRes.menu_locate) {
                        refreshLocation(false);
                        return flag;
                }
                if (paramMenuItem.getItemId() == IdRes.menu_about) {
                        openAbout();
                        return flag;
                }
                if (paramMenuItem.getItemId() == IdRes.menu_nearest) {
                        // Duration 0 is Toast.LENGTH_SHORT; the nearest item then opens without
                        // centering.
                        Toast.makeText(this, getResources().getString(AppStrings.locating_message), 0).show();
                        requestLocation(false);
                        return flag;
                }
                return super.onOptionsItemSelected(paramMenuItem);
        }

        @Override
        public void onPause() {
                this.locationHelper.clearCallback(this);
                this.locationHelper.stopUpdates();
                ItemSearcher localItemSearcher = this.searchState;
                // Both bounds are cleared so onResume starts again from a fresh location.
                this.searchState.boundsEnd = null;
                localItemSearcher.boundsStart = null;
                // Shake and location listeners registered in onResume are removed here, so they
                // stay paired.
                this.trackingHelper.unregister();
                this.trackingHelper.removeListener(this);
                super.onPause();
        }

        @Override
        protected void onResume() {
                super.onResume();
                // searchState is the shared ItemSearcher, so this screen registers as its listener
                // again whenever it returns.
                this.searchState.setListener(this);
                this.locationHelper.setCallback(this);
                this.locationHelper.startUpdates();
                // With bounds still set, only the first page is reloaded; otherwise a quiet
                // location refresh runs.
                if (this.searchState.boundsStart != null)
                        this.searchState.refreshForId(this, 0);
                else
                        refreshLocation(true);
                this.trackingHelper.setListener(this);
                this.trackingHelper.register();
        }

        @Override
        public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
                // load the next page once the end of the list becomes visible
                if ((paramInt2 < paramInt3) && (paramInt1 + paramInt2 == paramInt3) && (paramInt1 != this.lastScrollEnd)) {
                        // Recording the first visible row stops repeated callbacks at the same
                        // position from requesting the same page twice.
                        this.lastScrollEnd = paramInt1;
                        if (paramInt3 >= this.totalCount)
                                return;
                        // The loaded row count is the offset: with 20 rows and a total of 55, the
                        // next request starts at 20.
                        this.searchState.refreshForId(this, paramInt3);
                }
        }

        @Override
        public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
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
        public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                if ((paramView == this.aboutButton) || (paramView == this.mapButton) || (paramView == this.locationButton)) {
                        // Action 0 is ACTION_DOWN; 1, 4 and 3 (UP, OUTSIDE, CANCEL) clear the
                        // highlight.
                        if (paramMotionEvent.getAction() == 0) {
                                paramView.setBackgroundColor(Color.rgb(255, 151, 48));
                        }
                        else {
                                if ((paramMotionEvent.getAction() != 1) && (paramMotionEvent.getAction() != 4) && (paramMotionEvent.getAction() != 3))
                                        return false;
                                paramView.setBackgroundColor(0);
                        }

                }
                // Returning false leaves the event unconsumed, so onClick still runs.
                return false;
        }
}
