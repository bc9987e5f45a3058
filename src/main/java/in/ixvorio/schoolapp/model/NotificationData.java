/*
 * Holds one notification list entry exactly as Gson reads it. The private fields are set by their
 * SerializedName keys, and only IsRead has a setter, so the read flag is the one value that can
 * change after parsing.
 */
package in.ixvorio.schoolapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the user's notification list, read through Gson. DistributeDate comes as
 * yyyy-MM-ddTHH:mm:ss; AttachmentServerPath is blank or null when there is no attachment.
 */
public class NotificationData {

    @SerializedName("NotificationId")
    @Expose
    private int NotificationId;
    @SerializedName("NotificationTypeId")
    @Expose
    private int NotificationTypeId;
    @SerializedName("Title")
    @Expose
    private String Title;
    @SerializedName("Message")
    @Expose
    private String Message;
    /**
     * Kept as the raw string; nothing here parses it into a date.
     */
    @SerializedName("DistributeDate")
    @Expose
    private String DistributeDate;
    @SerializedName("AttachmentServerPath")
    @Expose
    private String AttachmentServerPath;
    /**
     * A response without this key leaves it false, the same as unread.
     */
    @SerializedName("IsRead")
    @Expose
    private boolean IsRead;

    public int getNotificationId() {
        return NotificationId;
    }

    public int getNotificationTypeId() {
        return NotificationTypeId;
    }

    public String getTitle() {
        return Title;
    }

    public String getMessage() {
        return Message;
    }

    public String getDistributeDate() {
        return DistributeDate;
    }

    public String getAttachmentServerPath() {
        return AttachmentServerPath;
    }

    public boolean getIsRead() {
        return IsRead;
    }

    public void setIsRead(boolean isRead) {
        IsRead = isRead;
    }
}
