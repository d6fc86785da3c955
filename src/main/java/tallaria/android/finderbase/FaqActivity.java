/*
 * Shows a static FAQ screen with three image buttons that open the about, map and items screens.
 * onCreate registers this activity as both click and touch listener on each button. onTouch tints
 * a button while it is pressed, and onClick gets the target intent from AppNavigator and starts
 * it. onStart and onStop open and close a FlurryAgent analytics session around the time the screen
 * is visible.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class FaqActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private ImageView aboutButton;
    private ImageView itemsButton;
    private ImageView mapButton;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Any Context can open this screen this way; the intent carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context,
            FaqActivity.class));
    }

    @Override
    public void onClick(View v) {
        // REORDER_TO_FRONT brings an existing instance of the target screen forward rather than
        // stacking it again.
        if (v == this.aboutButton) {
            AppNavigator.getInstance(this);
            Intent intent = AppNavigator.getAboutIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        else if (v == this.mapButton) {
            // The map intent comes from the navigator instance and gets an empty extras Bundle,
            // while the about and items intents come from static AppNavigator methods and carry no
            // extras.
            Intent intent = AppNavigator.getInstance(this).getMapIntent(this);
            intent.putExtras(new Bundle());
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        else if (v == this.itemsButton) {
            AppNavigator.getInstance(this);
            Intent intent = AppNavigator.getItemsIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.faq);
        // Each button gets both listeners: the touch listener draws the press highlight and the
        // click listener navigates.
        this.aboutButton = ((ImageView)findViewById(IdRes.faq_about));

                this.aboutButton.setOnClickListener(this);

                this.aboutButton.setOnTouchListener(this);
                this.itemsButton = ((ImageView)findViewById(IdRes.faq_items));
                this.itemsButton.setOnClickListener(this);
                this.itemsButton.setOnTouchListener(this);
                this.mapButton = ((ImageView)findViewById(IdRes.faq_map));
                this.mapButton.setOnClickListener(this);
                this.mapButton.setOnTouchListener(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The session key is the flurry_key string resource, and onStop ends the session, so each
        // start and stop pair brackets one visible period.
        FlurryAgent.onStartSession(this, getResources().getString(AppStrings.flurry_key));
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on views other than these five leave every background alone.
        if ((v == this.aboutButton) || (v == this.mapButton) || (v == this.itemsButton) || (v == this.titleView) || (v == this.subtitleView) )
        {
            // UP, OUTSIDE and CANCEL all clear the press highlight.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // Touch-down paints the pressed view orange, RGB (255, 151, 48).
                v.setBackgroundColor(Color.rgb(255, 151, 48));
            }
            else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_OUTSIDE) || (event.getAction() == MotionEvent.ACTION_CANCEL))
            {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own handling still runs and
        // onClick fires after the touch-up.
        return false;
    }
}
