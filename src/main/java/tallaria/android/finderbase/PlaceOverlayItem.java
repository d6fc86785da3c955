package tallaria.android.finderbase;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * Represents a single place item on the map.
 */
public final class PlaceOverlayItem extends OverlayItem
{
	/* Title of the item */
	private String title;
	/* Subtitle of the item */
	private String snippet;
	/* Id of the item */
	private int id;
	/* Type of the item */
	private int type;
	
	/**
	 * Creates an overlay item that corresponds to a single location detected
	 * by the application. 
	 */
	public PlaceOverlayItem(GeoPoint point, int theId, String theTitle,
			String theSnippet, int theType)
	{
		// Values are fixed at construction; the getters return exactly what the constructor
		// received.
		super(point, theTitle, theSnippet);
		id = theId;
		title = theTitle;
		snippet = theSnippet;
		type = theType;
	}
	
	public final String getSnippet()
	{
		return snippet;
	}

	public final int getType()
	{
		return type;
	}

	public final int getId()
	{
		return id;
	}

	public final String getTitle()
	{
		return title;
	}
}
