/*
 * Album record that Gson fills from the JSON keys named in each SerializedName, holding album
 * details and a list of GalleryItems, and that can be passed between Android components as a
 * Parcelable. A Parcel stores values by position and carries no field names, so the Parcel
 * constructor and writeToParcel must handle the fields in the same order and with matching types.
 * CREATOR rebuilds instances by calling that constructor.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumItems implements Parcelable{

    /**
     * Expose marks the field for Gson; when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation, only marked fields are read or written.
     */
    @SerializedName("$id")
    @Expose
    private String $id;
    @SerializedName("AlbumId")
    @Expose
    private int albumId;
    @SerializedName("AlbumName")
    @Expose
    private String albumName;
    @SerializedName("SessionId")
    @Expose
    private int sessionId;
    @SerializedName("AlbumCoverImage")
    @Expose
    private String albumCoverImage;
    @SerializedName("AlbumDescription")
    @Expose
    private String albumDescription;
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    /**
     * Null until set or filled from JSON; a null list survives a Parcel round trip, because
     * writeTypedList writes a marker that createTypedArrayList turns back into null.
     */
    @SerializedName("ImageGallery")
    @Expose
    private List<GalleryItems> imageGallery = null;
    @SerializedName("IsActive")
    @Expose
    private boolean isActive;

    /**
     * Reads values in exactly the order writeToParcel writes them, so a new field must be added at
     * the same position in both methods.
     */
    protected AlbumItems(Parcel in) {
        $id = in.readString();
        albumId = in.readInt();
        albumName = in.readString();
        sessionId = in.readInt();
        albumCoverImage = in.readString();
        albumDescription = in.readString();
        createdDate = in.readString();
        imageGallery = in.createTypedArrayList(GalleryItems.CREATOR);
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isActive = in.readByte() != 0;
    }

    public static final Creator<AlbumItems> CREATOR = new Creator<AlbumItems>() {
        @Override
        public AlbumItems createFromParcel(Parcel in) {
            return new AlbumItems(in);
        }

        @Override
        public AlbumItems[] newArray(int size) {
            return new AlbumItems[size];
        }
    };

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    public int getAlbumId() {
        return albumId;
    }

    /**
     * Takes a boxed Integer that is unboxed into the int field, so passing null throws a
     * NullPointerException.
     */
    public void setAlbumId(Integer albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Boxes the int field, so the result is never null and is 0 when unset.
     */
    public Integer getSessionId() {
        return sessionId;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * No-argument constructor; Gson uses it when present to create an instance before setting
     * fields.
     */
    public AlbumItems() {
    }

    public String getAlbumCoverImage() {
        return albumCoverImage;
    }

    public void setAlbumCoverImage(String albumCoverImage) {
        this.albumCoverImage = albumCoverImage;
    }

    public String getAlbumDescription() {
        return albumDescription;
    }

    public void setAlbumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public List<GalleryItems> getImageGallery() {
        return imageGallery;
    }

    public void setImageGallery(List<GalleryItems> imageGallery) {
        this.imageGallery = imageGallery;
    }

    /**
     * Boxes the primitive field, so it never returns null and is false by default.
     */
    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString($id);
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeInt(sessionId);
        dest.writeString(albumCoverImage);
        dest.writeString(albumDescription);
        dest.writeString(createdDate);
        dest.writeTypedList(imageGallery);
        dest.writeByte((byte) (isActive ? 1 : 0));
    }
}
