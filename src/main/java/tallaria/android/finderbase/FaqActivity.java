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

/**
 * Screen with three image buttons that open the about, items and map screens; each button is
 * highlighted while pressed.
 */
public class FaqActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private ImageView firstButton;
    private ImageView secondButton;
    private ImageView thirdButton;
    private TextView titleView;
    private TextView subtitleView;
    public static void start(Context applicationContext) {
        applicationContext.startActivity(new Intent(applicationContext,
            FaqActivity.class));
    }

    @Override
    public void onClick(View paramView) {
        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of the target
        // screen is brought forward rather than stacked again.
        if (paramView == this.firstButton) {
            AppNavigator.getInstance(this);
            Intent localIntent2 = AppNavigator.getAboutIntent(this);
            localIntent2.setFlags(131072);
            startActivity(localIntent2);
        }
        else if (paramView == this.thirdButton) {
            Intent localIntent3 = AppNavigator.getInstance(this).getMapIntent(this);
            // The map intent gets an empty extras bundle, so it carries no extra parameters.
            Bundle localBundle = new Bundle();
            localIntent3.putExtras(localBundle);
            localIntent3.setFlags(131072);
            startActivity(localIntent3);
        }
        else if (paramView == this.secondButton) {
            AppNavigator.getInstance(this);
            Intent localIntent = AppNavigator.getItemsIntent(this);
            localIntent.setFlags(131072);
            startActivity(localIntent);
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(LayoutRes.faq);
        this.firstButton = ((ImageView)findViewById(IdRes.faq_about));

                this.firstButton.setOnClickListener(this);

                this.firstButton.setOnTouchListener(this);
                this.secondButton = ((ImageView)findViewById(IdRes.faq_items));
                this.secondButton.setOnClickListener(this);
                this.secondButton.setOnTouchListener(this);
                this.thirdButton = ((ImageView)findViewById(IdRes.faq_map));
                this.thirdButton.setOnClickListener(this);
                this.thirdButton.setOnTouchListener(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Each session started here is closed in onStop, so the two calls stay paired per visible
        // period.
        FlurryAgent.onStartSession(this, getResources().getString(AppStrings.flurry_key));
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if ((paramView == this.firstButton) || (paramView == this.thirdButton) || (paramView == this.secondButton) || (paramView == this.titleView) || (paramView == this.subtitleView) )
        {
            // Action 0 is ACTION_DOWN; 1, 4 and 3 are UP, OUTSIDE and CANCEL, which all clear the
            // press highlight.
            if (paramMotionEvent.getAction() == 0)
            {
                paramView.setBackgroundColor(Color.rgb(255, 151, 48));
            }
            else if ((paramMotionEvent.getAction() == 1) || (paramMotionEvent.getAction() == 4) || (paramMotionEvent.getAction() == 3))
            {
                paramView.setBackgroundColor(0);
            }
        }
        // Returning false leaves the event unconsumed, so onClick still fires after the highlight.
        return false;
    }
}
