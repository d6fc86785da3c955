/*
 * Fixed integer ids for menu resources; the map inflates menuOptions from here.
 */
package tallaria.android.finderbase;

/**
 * Menu resource ids.
 */
public final class MenuIds
{
	public static final int menuSearch = 2131230720;
	public static final int menuFirst = 2131230721;
	public static final int menuSecond = 2131230722;
	public static final int menuOptions = 2131230723;
}
