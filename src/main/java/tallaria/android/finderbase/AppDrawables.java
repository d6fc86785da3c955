/*
 * Constants that alias the app's drawable resource ids, so other code can refer to them through
 * one class.
 */
package tallaria.android.finderbase;

/**
 * Drawable resource ids.
 */
public final class AppDrawables
{
	public static final int b = R.drawable.my_location;
	public static final int baloonArrow = R.drawable.baloon_arrow;
	public static final int marker = R.drawable.marker;
	public static final int markerType0 = R.drawable.marker_type0;
	public static final int markerType2 = R.drawable.marker_type2;
}
