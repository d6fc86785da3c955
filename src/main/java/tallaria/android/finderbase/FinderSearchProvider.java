/*
 * Supplies search suggestions: a query returns a "My Location" row followed by up to six geocoded
 * addresses matching the typed text. getUriMatcher builds one shared matcher for the suggestion
 * paths the first time it is needed, and query and getType throw for any other URI. query takes
 * the last path segment as the search text, and searchAddresses geocodes it with a country name
 * appended. That country is looked up once from LocationTracker's last position.
 * buildSuggestionRow turns each result into a row of the four suggestion columns, and insert,
 * update and delete change nothing.
 */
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

public class FinderSearchProvider extends ContentProvider
{
    /**
     * Column order must match the Object[] built by buildSuggestionRow: id, first text line,
     * second text line, intent data.
     */
    private static final String[] suggestColumns = { "_id", "suggest_text_1", "suggest_text_2", "suggest_intent_data" };
    /**
     * Shared across calls and instances: null means not yet found or the lookup failed, an empty
     * string means no country was found, and otherwise it holds ", " followed by the country name.
     */
    private static String countrySuffix;
    private static UriMatcher uriMatcher;
    /**
     * Created in onCreate with Locale.CANADA, so geocoder results are given in that locale.
     */
    private Geocoder geocoder;

    private UriMatcher getUriMatcher()
    {
        // Built once and shared by all instances.
        if (uriMatcher == null)
        {
            String authority = getContext().getResources().getString(AppStrings.search_authority);
            UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
            // The bare path and the path with one trailing segment both map to code 0, the only
            // code that query and getType accept.
            matcher.addURI(authority, "search_suggest_query", 0);
            matcher.addURI(authority, "search_suggest_query/*", 0);
            uriMatcher = matcher;
        }
        return uriMatcher;
    }

    /**
     * Returns null when any exception escapes the lookup, because addresses is then never
     * assigned, so callers must check for null.
     */
    public static List searchAddresses(String query, Geocoder geocoder)
    {
        List<Address> addresses = null;
        try
        {
            // look up the country of the last known position once and append it to every query
            if (countrySuffix == null)
            {
                // With no last known position the suffix stays null, and the lookup is retried on
                // the next query.
                GeoPoint point = LocationTracker.toGeoPoint(LocationTracker.lastLocation);
                if (point != null)
                {
                    try
                    {
                        // E6 coordinates are divided by 1,000,000 to get degrees; for example,
                        // 45500000 becomes 45.5.
                        List<Address> found = geocoder.getFromLocation(point.getLatitudeE6() / 1000000.0D, point.getLongitudeE6() / 1000000.0D, 1);
                        if (found.size() > 0)
                        {
                            countrySuffix = found.get(0).getCountryName();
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
                    catch (Exception e)
                    {
                        // A failed reverse lookup resets the suffix to null so that a later query
                        // tries again.
                        countrySuffix = null;
                    }
                }
            }
            // For example, the query "oak street" with a stored country C is sent as "oak street,
            // C", while a null or empty suffix leaves it unchanged. The geocoder returns at most 6
            // results, and the four numbers are the box's lower-left latitude and longitude
            // followed by its upper-right latitude and longitude.
            String name = countrySuffix != null ? query + countrySuffix : query;
            // results are limited to a fixed latitude/longitude box
            addresses = geocoder.getFromLocationName(name, 6, 25.0D, -143.4375D, 63.0350393155298D, -39.990234375D);
        }
        catch (Exception e)
        {
        }
        return addresses;
    }

    /**
     * An id of -1 with a null address gives the "My Location" row, whose data is just "id=-1". An
     * address row with id 3 gives data such as "id=3&northlat=45.5&eastlng=-73.6". The second line
     * is blank when the admin area equals the feature name, so the same name is not shown twice.
     */
    private static Object[] buildSuggestionRow(int id, Address address)
    {
        String data = "id=" + id;
        String text1;
        String text2;
        if (address == null)
        {
            text1 = "My Location";
            text2 = "";
        }
        else
        {
            text1 = address.getFeatureName();
            String adminArea = address.getAdminArea();
            text2 = TextUtils.equals(adminArea, text1) ? "" : adminArea;
            data = data + "&northlat=" + address.getLatitude();
            data = data + "&eastlng=" + address.getLongitude();
        }
        return new Object[] { Integer.valueOf(id), text1, text2, data };
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        // Only code 0 falls through to return the suggestion-directory MIME type; any other URI
        // throws.
        switch (getUriMatcher().match(uri))
        {
        default:
            throw new IllegalArgumentException("Unknown URL " + uri);
        case 0:
        }
        return "vnd.android.cursor.dir/vnd.android.search.suggest";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        this.geocoder = new Geocoder(getContext(), Locale.CANADA);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Address rows are numbered from 1 in the order the geocoder returns them.
        int id = 1;
        switch (getUriMatcher().match(uri))
        {
        default:
            throw new IllegalArgumentException("Unknown URL " + uri);
        case 0:
        }
        String segment;
        // Text is taken only when the path has more than one segment, that is
        // search_suggest_query/<text>; the bare path gives an empty query.
        if (uri.getPathSegments().size() > 1)
            segment = uri.getLastPathSegment().toLowerCase();
        else
            segment = null;
        String query;
        if (segment == null)
            query = "";
        else
            query = segment.toLowerCase();
        MatrixCursor cursor = new MatrixCursor(suggestColumns);
        // The My Location row always comes first, even for an empty query or a failed lookup.
        cursor.addRow(buildSuggestionRow(-1, null));
        if (query.length() > 0)
        {
            List addresses = searchAddresses(query, this.geocoder);
            if (addresses != null)
            {
                for (int k = 0; k < addresses.size(); k++)
                {
                    Address address = (Address)addresses.get(k);
                    cursor.addRow(buildSuggestionRow(id, address));
                    id++;
                }
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
