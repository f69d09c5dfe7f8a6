/*
 * Holds the strings read from a list entry's "name", "link" and "icon" keys, one per field. Each
 * field stays null until its setter runs and is stored as given, with no checks.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.model;

/**
 * One app of the maker's app lists, as parsed by AppListLoader.parseAppItems.
 */
public class AppItem {

    private String appName;
    private String appLink;
    private String iconUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
