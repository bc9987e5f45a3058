/*
 * Holds one gallery image as Gson reads it and lets it cross into a Parcel and back. Apart from
 * Gson, every instance comes from CREATOR, because the only constructor reads a Parcel.
 * writeToParcel and that constructor must handle the five fields in the same order: albumId as an
 * int first, then the four strings.
 */
package in.ixvorio.schoolapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of a gallery album, read through Gson inside AlbumItems' ImageGallery list. ImageUrl
 * is the file name under the gallery's image folder.
 */
public class GalleryItems implements Parcelable {

    @SerializedName("AlbumId")
    @Expose
    private int albumId;
    @SerializedName("AlbumName")
    @Expose
    private String albumName;
    @SerializedName("ImageName")
    @Expose
    private String imageName;
    @SerializedName("ImageDescription")
    @Expose
    private String imageDescription;
    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;

    protected GalleryItems(Parcel in) {
        albumId = in.readInt();
        albumName = in.readString();
        imageName = in.readString();
        imageDescription = in.readString();
        imageUrl = in.readString();
    }

    public static final Creator<GalleryItems> CREATOR = new Creator<GalleryItems>() {
        @Override
        public GalleryItems createFromParcel(Parcel in) {
            return new GalleryItems(in);
        }

        @Override
        public GalleryItems[] newArray(int size) {
            return new GalleryItems[size];
        }
    };

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageDescription() {
        return imageDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor mirrors this write order, so a field added here
        // must go in the same place there.
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeString(imageName);
        dest.writeString(imageDescription);
        dest.writeString(imageUrl);
    }
}
