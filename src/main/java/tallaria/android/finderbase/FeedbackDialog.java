/*
 * Asks the user at intervals to rate the app in the store, send feedback by email, be reminded
 * later or decline. The static recordUsageAndMaybeShow reads a use counter and a "feedback" flag
 * from the app's private SharedPreferences file, starts this activity when the counter is a
 * multiple of five, and then increments the counter. The activity shows the prompt with four
 * buttons. Each button writes the flag through setFeedbackEnabled and finishes, and only the
 * remind button leaves the flag true, so only it keeps future prompts coming.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class FeedbackDialog extends Activity implements View.OnClickListener
{
    Button marketButton;
    Button noButton;
    Button feedbackButton;
    Button remindButton;

    /**
     * Worked example: the stored count defaults to 1, so the first call reads 1 and stores 2, and
     * the dialog opens on the calls that read 5, 10, 15 and so on. Once the flag is false the
     * counter is neither read nor written again.
     */
    public static void recordUsageAndMaybeShow(Context context)
    {
        // The file name comes from the prefs_name string resource, and setFeedbackEnabled opens
        // the same file, so the flag it writes is the one read here.
        SharedPreferences preferences = context.getSharedPreferences(context.getString(AppStrings.prefs_name), Context.MODE_PRIVATE);
        if (preferences.getBoolean("feedback", true))
        {
            int usageCount = preferences.getInt("usageCount", 1);
            // ask for feedback on every fifth use
            if (usageCount % 5 == 0)
            {
                Intent intent = new Intent(context, FeedbackDialog.class);
                context.startActivity(intent);
            }
            // The count advances whether or not the dialog was started, and commit writes it
            // before returning.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("usageCount", usageCount + 1);
            editor.commit();
        }
    }

    /**
     * Writes the flag that gates recordUsageAndMaybeShow: false stops all further prompts and
     * counting, and true keeps them going.
     */
    private static void setFeedbackEnabled(Context context, boolean enabled)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(AppStrings.prefs_name), Context.MODE_PRIVATE).edit();
        editor.putBoolean("feedback", enabled);
        editor.commit();
    }

    @Override
    public void onClick(View v)
    {
        if (v == this.marketButton)
        {
            // Rating in the store turns prompts off for good, just as declining does.
            setFeedbackEnabled(this, false);
            finish();
            // The store page for this app is opened through a market: URI built from the package
            // name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        }
        else if (v == this.noButton)
        {
            setFeedbackEnabled(this, false);
            finish();
        }
        else if (v == this.remindButton)
        {
            // Remind later keeps the flag true, so the next multiple of five opens the dialog
            // again.
            setFeedbackEnabled(this, true);
            finish();
        }
        else if (v == this.feedbackButton)
        {
            setFeedbackEnabled(this, false);
            finish();
            // The email subject is the feedback_subject format filled with the app name and the
            // version name, in that order.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            // This text stays as the version if the package lookup throws NameNotFoundException.
            String version = ".";
            try
            {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // keep the default version text
            }
            String appName = getString(AppStrings.app_name);
            String subject = String.format(getString(AppStrings.feedback_subject), appName, version);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The chooser lets the user pick which installed app sends the message.
            startActivity(Intent.createChooser(intent, getString(AppStrings.feedback_chooser_title)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // It has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.feedback_dialog);
        String appName = getString(AppStrings.app_name);
        ((TextView)findViewById(IdRes.feedback_text)).setText(String.format(getString(AppStrings.feedback_prompt), appName));
        // Each button is checked right after lookup, so a layout missing one fails during creation
        // with a NullPointerException that names the button, not later in onClick.
        this.marketButton = ((Button)findViewById(IdRes.feedback_market));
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
