/*
 * Dialog button handler that finishes the given Activity when clicked;
 * ItemSearcher.showConnectionError attaches it to the connection-error alert's OK button.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    
    FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }
            
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.activity.finish();
    }        
}
