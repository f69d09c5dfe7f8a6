/*
 * Key names for default SharedPreferences entries; MyApp reads searchOrders at startup.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.model;

public class PrefKeys {
  public static String lastOpenedPage = "PREF_LAST_OPSEN_PAGE";
  public static String searchOrders = "PREF_SEARCH_ORDERS";
}
