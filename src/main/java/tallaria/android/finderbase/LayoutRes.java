/*
 * Aliases for layout resource ids, each taken from one R.layout entry. listItem and items_row name
 * the same row layout, so both follow any change to it.
 */
package tallaria.android.finderbase;

/**
 * Layout resource ids.
 */
public final class LayoutRes
{
	public static final int aboutView = R.layout.about_view;
	public static final int balloon = R.layout.balloon;
	public static final int detailEditView = R.layout.detail_edit_view;
	public static final int detailsView = R.layout.details_view;
	public static final int faq = R.layout.faq;
	public static final int feedback_dialog = R.layout.feedback_dialog;
	public static final int items_list = R.layout.items_list;
	public static final int items_row = R.layout.items_row;
	public static final int listItem = R.layout.items_row;
	public static final int mainMap = R.layout.main_map;
	public static final int splash = R.layout.splash;
}
