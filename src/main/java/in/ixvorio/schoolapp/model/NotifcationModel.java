/*
 * Plain mutable holder filled through its setters. Nothing is checked or defaulted, so the ints
 * stay 0 and the strings null until set.
 */
package in.ixvorio.schoolapp.model;

/**
 * One push notification as received, kept in MyGcmListenerService's lists for the inbox summary
 * and the dialog that LandingActivity shows.
 */
public class NotifcationModel {

    /**
     * Holds whatever the caller sets; this class does nothing to keep ids unique.
     */
    private int notificationId;
    private int type;
    private String title;
    private String message;
    private String url;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
