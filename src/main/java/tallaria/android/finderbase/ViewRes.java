/*
 * Constants that alias view and menu ids of the about, details, edit, map and balloon layouts,
 * each read from one R.id entry. The tests look views up through these fields, for example
 * recenterButton on the map and detailsShakeCheckBox on the details screen. Each field must
 * therefore keep pointing at the view the code expects.
 */
package tallaria.android.finderbase;

/**
 * View and menu item ids.
 */
public final class ViewRes
{
	public static final int aboutButton = R.id.aboutButton;
	public static final int aboutFaqLayout = R.id.aboutFaqLayout;
	public static final int aboutFeedbackLayout = R.id.aboutFeedbackLayout;
	public static final int aboutHelpLayout = R.id.aboutHelpLayout;
	public static final int aboutHomepageLayout = R.id.aboutHomepageLayout;
	public static final int aboutPrivacyLayout = R.id.aboutPrivacyLayout;
	public static final int aboutShareLayout = R.id.aboutShareLayout;
	public static final int aboutSupportLayout = R.id.aboutSupportLayout;
	public static final int aboutVersionText = R.id.aboutVersionText;
	public static final int adContainer = R.id.adContainer;
	public static final int address = R.id.address;
	/**
	 * The balloon's three text lines. For a marker, MapTest reads the item's name, address and
	 * type label from them in that order; for the own-location balloon, the first line holds
	 * baloonEmptyTitle.
	 */
	public static final int baloonFirstText = R.id.baloonFirstText;
	public static final int baloonSecondText = R.id.baloonSecondText;
	public static final int baloonThirdText = R.id.baloonThirdText;
	public static final int detailsAboutButton = R.id.detailsAboutButton;
	public static final int detailsAddress = R.id.detailsAddress;
	public static final int detailsBanner = R.id.detailsBanner;
	public static final int detailsDescription = R.id.detailsDescription;
	public static final int detailsDirectionsButton = R.id.detailsDirectionsButton;
	public static final int detailsDistance = R.id.detailsDistance;
	public static final int detailsListButton = R.id.detailsListButton;
	public static final int detailsMapButton = R.id.detailsMapButton;
	public static final int detailsName = R.id.detailsName;
	public static final int detailsPhoneLabel = R.id.detailsPhoneLabel;
	public static final int detailsPhoneRow = R.id.detailsPhoneRow;
	public static final int detailsPhoneText = R.id.detailsPhoneText;
	/**
	 * MapTest sets this box checked on a details screen opened by a shake, and then expects a
	 * further shake to start no activity.
	 */
	public static final int detailsShakeCheckBox = R.id.detailsShakeCheckBox;
	public static final int detailsShakeContainer = R.id.detailsShakeContainer;
	public static final int detailsShakeHint = R.id.detailsShakeHint;
	public static final int detailsShareRow = R.id.detailsShareRow;
	public static final int detailsStreetViewButton = R.id.detailsStreetViewButton;
	public static final int detailsType = R.id.detailsType;
	public static final int distance = R.id.distance;
	public static final int editAboutButton = R.id.editAboutButton;
	public static final int editAddress = R.id.editAddress;
	public static final int editDescription = R.id.editDescription;
	public static final int editListButton = R.id.editListButton;
	public static final int editMapButton = R.id.editMapButton;
	public static final int editName = R.id.editName;
	public static final int editPhone = R.id.editPhone;
	public static final int listButton = R.id.listButton;
	public static final int mapContainer = R.id.mapContainer;
	/**
	 * MapTest selects menu_map_info, menu_map_list, menu_map_mylocation and menu_map_nearest
	 * directly through R.id. Here they appear as menuAbout, menuList, menuLocate and menuRefresh,
	 * and menu_map_nearest opens the nearest item's details.
	 */
	public static final int menuAbout = R.id.menu_map_info;
	public static final int menuAboutList = R.id.menu_about_list;
	public static final int menuAboutMap = R.id.menu_about_map;
	public static final int menuAboutShare = R.id.menu_about_share;
	public static final int menuDetailsAbout = R.id.menu_details_about;
	public static final int menuDetailsDirections = R.id.menu_details_directions;
	public static final int menuDetailsList = R.id.menu_details_list;
	public static final int menuDetailsMap = R.id.menu_details_map;
	public static final int menuList = R.id.menu_map_list;
	public static final int menuLocate = R.id.menu_map_mylocation;
	public static final int menuRefresh = R.id.menu_map_nearest;
	public static final int menuSearch = R.id.menu_map_search;
	/**
	 * A tap on this button moves the map centre back to the current fix. With no fix, it starts
	 * the same wait for a location that ends, in MapTest, in the u toast.
	 */
	public static final int recenterButton = R.id.recenterButton;
	public static final int routeButton = R.id.routeButton;
	public static final int title = R.id.title;
	public static final int type = R.id.type;
}
