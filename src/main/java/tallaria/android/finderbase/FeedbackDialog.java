package tallaria.android.finderbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog-style screen asking the user to rate the app, send feedback, be reminded later or
 * decline.
 */
public class FeedbackDialog extends Activity implements View.OnClickListener
{
    Button marketButton;
    Button noButton;
    Button feedbackButton;
    Button remindButton;

    /**
     * Counts uses in the "feedback" preferences and opens this dialog on every fifth call while
     * prompting is enabled.
     */
    public static void recordUsageAndMaybeShow(Context paramContext)
    {
        SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(paramContext.getString(AppStrings.prefs_name), 0);
        // A missing flag counts as enabled; once it is false, the counter stops advancing as well.
        if (localSharedPreferences.getBoolean("feedback", true))
        {
            // The count starts at 1, so the dialog opens on calls 5, 10, 15 and so on.
            int i = localSharedPreferences.getInt("usageCount", 1);
            // ask for feedback on every fifth use
            if (i % 5 == 0)
            {
                Intent localIntent = new Intent(paramContext, FeedbackDialog.class);
                paramContext.startActivity(localIntent);
            }
            // Incremented after the check, so the count that triggered the dialog is never tested
            // again.
            int j = i + 1;
            SharedPreferences.Editor localEditor = localSharedPreferences.edit();
            localEditor.putInt("usageCount", j);
            localEditor.commit();
        }
    }

    private static void setFeedbackEnabled(Context paramContext, boolean paramBoolean)
    {
        SharedPreferences.Editor localEditor = paramContext.getSharedPreferences(paramContext.getString(AppStrings.prefs_name), 0).edit();
        localEditor.putBoolean("feedback", paramBoolean);
        localEditor.commit();
    }

    @Override
    public void onClick(View paramView)
    {
        if (paramView == this.marketButton)
        {
            // Rating, declining and sending feedback all turn the prompt off for good; only
            // "remind" keeps it on.
            setFeedbackEnabled(this, false);
            // finish() only schedules the close, so the activity can still start the next screen
            // below.
            finish();
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
        }
        else if (paramView == this.noButton)
        {
            setFeedbackEnabled(this, false);
            finish();
        }
        else if (paramView == this.remindButton)
        {
            setFeedbackEnabled(this, true);
            finish();
        }
        else if (paramView == this.feedbackButton)
        {
            setFeedbackEnabled(this, false);
            finish();
            Intent localIntent = new Intent("android.intent.action.SEND");
            localIntent.setType("plain/text");
            // "." is the version text used when the package info lookup fails.
            String str1 = ".";
            try
            {
                String str3 = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                str1 = str3;
            }
            catch (PackageManager.NameNotFoundException localNameNotFoundException)
            {
                // keep the default version text
            }
            String str2 = getString(AppStrings.app_name);
            // The subject format receives the app name first and the version second.
            String str4 = String.format(getString(AppStrings.feedback_subject), str2, str1);
            localIntent.putExtra("android.intent.extra.EMAIL", new String[] { "support@app.example" });
            localIntent.putExtra("android.intent.extra.SUBJECT", str4);
            startActivity(Intent.createChooser(localIntent, getString(AppStrings.feedback_chooser_title)));
        }
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // Feature 1 is FEATURE_NO_TITLE; it has to be requested before setContentView.
        requestWindowFeature(1);
        setContentView(LayoutRes.feedback_dialog);
        String str1 = getString(AppStrings.app_name);
        ((TextView)findViewById(IdRes.feedback_text)).setText(String.format(getString(AppStrings.feedback_prompt), new Object[] { str1 }));
        this.marketButton = ((Button)findViewById(IdRes.feedback_market));
        // Fails fast with a named message if the layout lacks one of the four buttons.
        if (this.marketButton == null)
            throw new NullPointerException("Missing Market Button");
        this.marketButton.setOnClickListener(this);
        this.remindButton = ((Button)findViewById(IdRes.feedback_remind));
        if (this.remindButton == null)
            throw new NullPointerException("Missing remind Button");
        this.remindButton.setOnClickListener(this);
        this.feedbackButton = ((Button)findViewById(IdRes.feedback_send));
        if (this.feedbackButton == null)
            throw new NullPointerException("Missing feedback Button");
        this.feedbackButton.setOnClickListener(this);
        this.noButton = ((Button)findViewById(IdRes.feedback_no));
        if (this.noButton == null)
            throw new NullPointerException("Missing No Button");
        this.noButton.setOnClickListener(this);
    }
}
