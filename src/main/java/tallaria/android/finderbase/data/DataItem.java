/*
 * A place record, built either from database rows or from a JSON service response. parse walks the
 * GetDataItemResult object key by key, matching names case-insensitively, and combines the E6
 * latitude and longitude into a GeoPoint. encodeId and decodeId map ids to and from an external
 * integer form using an XOR and an offset.
 */
package tallaria.android.finderbase.data;

import com.google.android.maps.GeoPoint;

import tallaria.android.finderbase.DefaultServiceException;
import tallaria.android.finderbase.ServiceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataItem implements JsonParser {
	private static int xorKey = 874612852;
    public int id;
    public String address;
    public String name;
    public String description;
    public String phone;
    public int type;
    public GeoPoint location;
    
    public static int encodeId(int id) {
    	// The XOR is applied first and the offset added afterwards; the int addition wraps on
    	// overflow.
    	return (xorKey ^ id) + 95643;
    }
    
    public static int decodeId(String id) {
    	// Binary minus binds tighter than ^, so the offset is subtracted before the XOR, undoing
    	// encodeId in reverse order; a non-numeric string throws NumberFormatException.
    	return Integer.parseInt(id) - 95643 ^ xorKey;
    }
    
    public final int getEncodedId() {
    	return encodeId(this.id);
    }

    @Override
    public final void parse(JSONObject obj) throws ServiceException {
        try
        {
        	// Coordinates default to 0, so a response without Latitude or Longitude yields a
        	// GeoPoint on that axis at zero.
        	int latitude = 0;
        	int longitude = 0;
            
            // A missing or null GetDataItemResult counts as a service failure.
            if (obj.isNull("GetDataItemResult")) {
                throw new DefaultServiceException();
            }
            JSONObject dataItem = obj.getJSONObject("GetDataItemResult");
            JSONArray names = dataItem.names();
            // toJSONArray(names) returns values in the order of names, so index i pairs each key
            // with its value; keys not matched below are ignored.
            JSONArray values = dataItem.toJSONArray(names);
            for (int i = 0; i < values.length(); ++i)
            {
            	String name = names.getString(i);
                if (name.equalsIgnoreCase("Id")) {
                    this.id = values.getInt(i);
                } else if (name.equalsIgnoreCase("Address")) {
                    this.address = values.getString(i);
                } else if (name.equalsIgnoreCase("Name")) {
                    this.name = values.getString(i);
                } else if (name.equalsIgnoreCase("Description")) {
                    this.description = values.getString(i);
                } else if (name.equalsIgnoreCase("Phone")) {
                    this.phone = values.getString(i);
                } else if (name.equalsIgnoreCase("Type")) {
                    this.type = values.getInt(i);
                } else if (name.equalsIgnoreCase("Latitude")) {
                    latitude = values.getInt(i);
                } else if (name.equalsIgnoreCase("Longitude")) {
                    longitude = values.getInt(i);
                }                	
	        }
	        this.location = new GeoPoint(latitude, longitude);                
        }
        catch(JSONException ex)
        {
        	// Any JSON type or lookup error becomes a plain ServiceException, and the JSON cause
        	// is not kept.
        	throw new ServiceException();
        }
    }    
}
