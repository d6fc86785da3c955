package tallaria.android.finderbase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.maps.GeoPoint;

import java.util.List;
import java.util.Locale;

/**
 * Read-only suggestion provider that turns search text into geocoded address suggestions.
 */
public class FinderSearchProvider extends ContentProvider
{
    /**
     * Column order must match the arrays built by buildSuggestionRow.
     */
    private static final String[] suggestColumns = { "_id", "suggest_text_1", "suggest_text_2", "suggest_intent_data" };
    private static String countrySuffix;
    private static UriMatcher uriMatcher;
    private Geocoder geocoder;

    private UriMatcher getUriMatcher()
    {
        // Built once and shared by all instances; -1 is UriMatcher.NO_MATCH.
        if (uriMatcher == null)
        {
            String str = getContext().getResources().getString(AppStrings.search_authority);
            UriMatcher localUriMatcher = new UriMatcher(-1);
            localUriMatcher.addURI(str, "search_suggest_query", 0);
            // The bare suggest path and one with a trailing query segment both map to code 0.
            localUriMatcher.addURI(str, "search_suggest_query/*", 0);
            uriMatcher = localUriMatcher;
        }
        return uriMatcher;
    }

    /**
     * Returns null when the lookup throws, so callers must handle a null list.
     */
    public static List searchAddresses(String paramString, Geocoder paramGeocoder)
    {
        List<Address> localList1 = null;
        try
        {
            // look up the country of the last known position once and append it to every query
            if (countrySuffix == null)
            {
                // If there is no last known position, queries are sent without a country suffix.
                GeoPoint localGeoPoint = LocationTracker.toGeoPoint(LocationTracker.lastLocation);
                if (localGeoPoint != null)
                {
                    try
                    {
                        // E6 values are microdegrees, so 45123456 becomes 45.123456 degrees.
                        List<Address> localList2 = paramGeocoder.getFromLocation(localGeoPoint.getLatitudeE6() / 1000000.0D, localGeoPoint.getLongitudeE6() / 1000000.0D, 1);
                        if (localList2.size() > 0)
                        {
                            countrySuffix = localList2.get(0).getCountryName();
                            if (countrySuffix.length() == 0)
                                countrySuffix = "";
                            else
                                countrySuffix = ", " + countrySuffix;
                        }
                        else
                        {
                            countrySuffix = "";
                        }
                    }
                    catch (Exception localException2)
                    {
                        // A failed lookup leaves the suffix unresolved, so the next call tries
                        // again; "" instead means no country was found.
                        countrySuffix = null;
                    }
                }
            }
            String str = countrySuffix != null ? paramString + countrySuffix : paramString;
            // results are limited to a fixed latitude/longitude box
            localList1 = paramGeocoder.getFromLocationName(str, 6, 25.0D, -143.4375D, 63.0350393155298D, -39.990234375D);
        }
        catch (Exception localException1)
        {
        }
        return localList1;
    }

    /**
     * A null address gives the "My Location" row without coordinates.
     */
    private static Object[] buildSuggestionRow(int paramInt, Address paramAddress)
    {
        String str1 = "id=" + paramInt;
        String str2;
        String str3;
        if (paramAddress == null)
        {
            str2 = "My Location";
            str3 = "";
        }
        else
        {
            str2 = paramAddress.getFeatureName();
            String str5 = paramAddress.getAdminArea();
            // The second line is left blank when the admin area only repeats the feature name.
            str3 = TextUtils.equals(str5, str2) ? "" : str5;
            double d1 = paramAddress.getLatitude();
            // Intent data reads, for example, "id=2&northlat=43.65&eastlng=-79.38".
            str1 = str1 + "&northlat=" + d1;
            double d2 = paramAddress.getLongitude();
            str1 = str1 + "&eastlng=" + d2;
        }
        return new Object[] { Integer.valueOf(paramInt), str2, str3, str1 };
    }

    @Override
    public int delete(Uri paramUri, String paramString, String[] paramArrayOfString)
    {
        return 0;
    }

    @Override
    public String getType(Uri paramUri)
    {
        switch (getUriMatcher().match(paramUri))
        {
        default:
            throw new IllegalArgumentException("Unknown URL " + paramUri);
        // Code 0 falls through the switch to the suggestion MIME type.
        case 0:
        }
        return "vnd.android.cursor.dir/vnd.android.search.suggest";
    }

    @Override
    public Uri insert(Uri paramUri, ContentValues paramContentValues)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        // Geocoder results are requested in Locale.CANADA.
        this.geocoder = new Geocoder(getContext(), Locale.CANADA);
        return false;
    }

    @Override
    public Cursor query(Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2)
    {
        // Address rows are numbered from 1, because -1 belongs to the "My Location" row.
        int i = 1;
        switch (getUriMatcher().match(paramUri))
        {
        default:
            throw new IllegalArgumentException("Unknown URL " + paramUri);
        case 0:
        }
        String str2;
        // The query text is the last path segment; without one, only the "My Location" row is
        // returned.
        if (paramUri.getPathSegments().size() > 1)
            str2 = paramUri.getLastPathSegment().toLowerCase();
        else
            str2 = null;
        String str3;
        if (str2 == null)
            str3 = "";
        else
            str3 = str2.toLowerCase();
        MatrixCursor localMatrixCursor = new MatrixCursor(suggestColumns);
        localMatrixCursor.addRow(buildSuggestionRow(-1, null));
        if (str3.length() > 0)
        {
            List localList = searchAddresses(str3, this.geocoder);
            if (localList != null)
            {
                for (int k = 0; k < localList.size(); k++)
                {
                    Address localAddress = (Address)localList.get(k);
                    localMatrixCursor.addRow(buildSuggestionRow(i, localAddress));
                    i++;
                }
            }
        }
        return localMatrixCursor;
    }

    @Override
    public int update(Uri paramUri, ContentValues paramContentValues, String paramString, String[] paramArrayOfString)
    {
        return 0;
    }
}
