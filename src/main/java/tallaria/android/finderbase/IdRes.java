/*
 * Each field aliases the R.id entry of the same name, so code outside the generated R class has a
 * fixed place to look these ids up. ViewRes holds ids for the other screens, under its own names.
 */
package tallaria.android.finderbase;

/**
 * View and menu item ids of the list, FAQ and feedback screens.
 */
public final class IdRes
{
	public static final int faq_about = R.id.faq_about;
	public static final int faq_items = R.id.faq_items;
	public static final int faq_map = R.id.faq_map;
	public static final int feedback_market = R.id.feedback_market;
	public static final int feedback_no = R.id.feedback_no;
	public static final int feedback_remind = R.id.feedback_remind;
	public static final int feedback_send = R.id.feedback_send;
	public static final int feedback_text = R.id.feedback_text;
	public static final int items_about = R.id.items_about;
	public static final int items_banner = R.id.items_banner;
	public static final int items_locate = R.id.items_locate;
	public static final int items_map = R.id.items_map;
	/**
	 * These menu ids are not the ones ViewRes's menu fields point at; those use the menu_map_* and
	 * menu_details_* entries.
	 */
	public static final int menu_about = R.id.menu_about;
	public static final int menu_locate = R.id.menu_locate;
	public static final int menu_map = R.id.menu_map;
	public static final int menu_nearest = R.id.menu_nearest;
}
