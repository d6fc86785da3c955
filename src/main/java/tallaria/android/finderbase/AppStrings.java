/*
 * Constants that give other code one place to look up the app's string resource ids. Each field
 * holds the id of one R.string entry. Several resources are reached through more than one field,
 * so changing one resource changes every alias that points at it.
 */
package tallaria.android.finderbase;

/**
 * String resource ids.
 */
public final class AppStrings
{
	public static final int P = R.string.distance_unknown;
	/**
	 * MapTest expects Q as the toast text when the my-location action is chosen and no fix has
	 * arrived yet.
	 */
	public static final int Q = R.string.waiting_for_location;
	public static final int adUnitId = R.string.ad_unit_id;
	public static final int addressNotFound = R.string.address_not_found;
	/**
	 * analyticsKey, flurry_key and trackingKey all hold the same track id, so one string value
	 * serves all three.
	 */
	public static final int analyticsKey = R.string.track;
	public static final int app_name = R.string.app_name;
	public static final int baloonEmptyTitle = R.string.baloon_empty_title;
	public static final int c = R.string.location_disabled;
	public static final int connectionError = R.string.connection_error;
	public static final int d = R.string.error_title;
	public static final int dbVersion = R.string.db_version;
	public static final int f = R.string.dont_ask;
	public static final int feedback_chooser_title = R.string.feedback_chooser_title;
	public static final int feedback_prompt = R.string.feedback_prompt;
	public static final int feedback_subject = R.string.feedback_subject;
	public static final int flurry_key = R.string.track;
	public static final int helpUrl = R.string.help_url;
	public static final int homepageUrl = R.string.homepage_url;
	public static final int invalidLinkMessage = R.string.invalid_link;
	public static final int itemNotFound = R.string.item_not_found;
	public static final int k = R.string.settings;
	public static final int l = R.string.navigator;
	public static final int loadingMessage = R.string.loading_message;
	public static final int locating_message = R.string.locating_message;
	public static final int noItemsHint = R.string.no_items_hint;
	public static final int o = R.string.network_location_only;
	public static final int ok = R.string.ok;
	/**
	 * prefsName and prefs_name are the same id. The tests open the preferences file named by this
	 * string and read firstTime and usageCount from it.
	 */
	public static final int prefsName = R.string.prefs_name;
	public static final int prefs_name = R.string.prefs_name;
	public static final int privacyUrl = R.string.privacy_url;
	public static final int refreshingHint = R.string.refreshing_hint;
	public static final int search_authority = R.string.search_authority;
	public static final int shareAppSubject = R.string.share_app_subject;
	public static final int shareAppText = R.string.share_app_text;
	public static final int shareBodyFormat = R.string.share_body_format;
	public static final int shareChooserTitle = R.string.share_chooser_title;
	public static final int shareCoupon = R.string.share_coupon;
	public static final int shareLinkType = R.string.share_link_type;
	public static final int shareSubjectFormat = R.string.share_subject_format;
	public static final int supportUrl = R.string.support_url;
	/**
	 * LinkTest recognises the dialog shown for item 3 by this title; its positive button opens the
	 * market page.
	 */
	public static final int syncDialogMessage = R.string.sync_dialog_message;
	public static final int syncDialogNegative = R.string.sync_dialog_negative;
	public static final int syncDialogPositive = R.string.sync_dialog_positive;
	public static final int syncDialogTitle = R.string.sync_dialog_title;
	/**
	 * MapTest expects t as the dialog message after 20 seconds without a fix, u as the toast shown
	 * instead when the network provider is on, and c as the message of the dialog that opens at
	 * once when GPS is off.
	 */
	public static final int t = R.string.location_timeout_disabled;
	public static final int trackingKey = R.string.track;
	/**
	 * typeFirst and typeLabelFirst share one id, as do the second and third pairs. MapTest finds
	 * typeLabelFirst's text on the third line of the King and Bay Branch balloon.
	 */
	public static final int typeFirst = R.string.type_first;
	public static final int typeLabelFirst = R.string.type_first;
	public static final int typeLabelSecond = R.string.type_second;
	public static final int typeLabelThird = R.string.type_third;
	public static final int typeSecond = R.string.type_second;
	public static final int typeThird = R.string.type_third;
	public static final int u = R.string.location_timeout;
	public static final int versionLabel = R.string.version_label;
	public static final int w = R.string.close;
}
