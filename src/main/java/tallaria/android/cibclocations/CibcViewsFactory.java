package tallaria.android.cibclocations;

import android.content.Context;
import android.content.Intent;

/*
 This class overrides the base class with our own Activity classes 
*/
public class CibcViewsFactory extends tallaria.android.finderbase.AppNavigator {

    /**
     * The banking screen becomes the app's default entry instead of the base one.
     */
    @Override    
    public final Intent getDefaultIntent(Context context) {
    	return new Intent(context, MobileBankingActivity.class);
    }

    /**
     * Map requests open the banking-aware map subclass.
     */
    @Override    
    public final Intent getMapIntent(Context context) {
    	return new Intent(context, BankMapActivity.class);
    }
    
}
