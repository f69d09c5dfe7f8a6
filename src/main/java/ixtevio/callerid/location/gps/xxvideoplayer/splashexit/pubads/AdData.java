/*
 * Holds one advertised app as five plain string fields that AdLoader fills from its JSON response
 * and PublisherInterstitial reads when it loads an ad; every field stays null until its setter is
 * called.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.splashexit.pubads;

public class AdData {

    private String appName;
    private String appLink;
    private String iconLink;
    private String bannerLink;
    private String description;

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

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    /**
     * AdLoader passes the banner path already joined to AppConfig.imageBaseUrl, so this holds a
     * complete link, not the raw server value.
     */
    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
