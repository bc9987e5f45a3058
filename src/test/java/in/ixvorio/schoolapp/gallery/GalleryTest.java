/*
 * Tests drive the gallery screen for two roles and read the grid adapter's items rather than the
 * drawn views. shown waits for a non-empty adapter and maps each item to its name, using the album
 * name for AlbumItems and the image name otherwise. tap finds a name through shown and clicks its
 * position. pick clicks a button, takes the started picker intent and returns a result for it.
 * served fetches an uploaded file from the CMS server. The teacher test opens an album and then an
 * image at full size. The principal test creates an album, checks that a failed first save is not
 * duplicated, and compares the uploaded bytes through served.
 */
package in.ixvorio.schoolapp.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.AlbumItems;
import in.ixvorio.schoolapp.model.GalleryItems;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The gallery's albums and images, and an album added by the staff. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * The grid is looked up on every call, so each helper sees the view the screen holds at that
     * moment.
     */
    private static GridView grid(Activity gallery) {
        return (GridView) gallery.findViewById(R.id.grid_gallery);
    }

    /** The album names, or the image names, the grid shows once it has any. */
    private static List<String> shown(Activity gallery) {
        // The wait's result is not asserted: a grid that has an adapter but stays empty yields an
        // empty list.
        Host.waitFor(() -> grid(gallery).getAdapter() != null && !grid(gallery).getAdapter().isEmpty(), 10000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid(gallery).getAdapter().getCount(); i++) {
            Object item = grid(gallery).getAdapter().getItem(i);
            // Album-level items are AlbumItems and items inside an album are GalleryItems; any
            // other type would fail the cast.
            names.add(item instanceof AlbumItems ? ((AlbumItems) item).getAlbumName() : ((GalleryItems) item).getImageName());
        }
        return names;
    }

    private static void tap(Activity gallery, String name) {
        // indexOf returns the first match, so when names repeat the first one is tapped; a result
        // of -1 fails the assertion with the missing name.
        int position = shown(gallery).indexOf(name);
        assertTrue(name + " not shown", position >= 0);
        GridView grid = grid(gallery);
        // getView builds a row for the click, and the position is passed as the item id too.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // The condition never holds, so the wait runs its full limit of 100 and acts as a pause
        // that lets the tap's follow-up work run.
        Host.waitFor(() -> false, 100);
    }

    @Test
    public void aTeacherSeesTheSessionsAlbumsAndAnAlbumsImagesFullSize() {
        Activity gallery = Host.drawer(Host.signIn("teacher", "teacher123"), "Gallery");
        List<String> albums = shown(gallery);
        assertTrue(albums.contains("Annual Day 2026") && albums.contains("Sports Meet"));
        assertFalse("last session's album", albums.contains("Science Fair 2025"));
        assertNull("only the admin and the principal add albums", ((Toolbar) gallery.findViewById(R.id.toolbar_actionbar)).getMenu().findItem(R.id.createNew));

        tap(gallery, "Annual Day 2026");
        assertEquals(Arrays.asList("Opening song", "Prize giving"), shown(gallery));
        tap(gallery, "Prize giving");
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        // The first child of the dialog's content frame is taken as the full-size image, and its
        // content description must be the tapped image's name.
        ImageView image = (ImageView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Prize giving", image.getContentDescription());

        gallery.onBackPressed();
        assertTrue(shown(gallery).contains("Sports Meet"));
    }

    private static File picture(String name) throws Exception {
        // The file goes into the app cache with the content "picture " plus its name, so a copy on
        // the server can be matched by content. Calling this again with the same name rewrites
        // that file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), ("picture " + name).getBytes());
        return file;
    }

    /** Answers the picker the screen started last, as the user's choice in it would. */
    private static void pick(Activity screen, int button, Intent choice) {
        screen.findViewById(button).performClick();
        // The picker intent is taken off the queue and passed back as the request, so
        // receiveResult can match the result to the start that asked for it.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, choice);
    }

    private static String served(String path) throws Exception {
        // The path is appended as given to the gallery upload folder, and the stream is closed by
        // try-with-resources.
        try (InputStream in = new URL("http://cmsapi.school.example/Upload/Images/Gallery/" + path).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void thePrincipalAddsAnAlbumWithItsCoverAndImagesAndItShowsInTheGallery() throws Exception {
        Activity gallery = Host.drawer(Host.signIn("principal", "principal123"), "Gallery");
        // The album list has to load before the create action is used.
        shown(gallery);
        ((Toolbar) gallery.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(R.id.createNew, 0);
        // The intent is only peeked, not removed, so the queued start is still there for
        // Host.nextScreen. It is kept so the add screen's result can later be handed back to the
        // gallery.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity add = Host.nextScreen();
        // Read access is granted after the add screen opens and before either picker answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // nanoTime makes the title unique to this run, so the count check below can only match
        // this album.
        String title = "Picnic " + System.nanoTime();
        ((EditText) add.findViewById(R.id.album_name)).setText(title);
        pick(add, R.id.btnCover, new Intent().setData(Uri.fromFile(picture("cover.jpg"))));
        Intent images = new Intent();
        // Two images come back as ClipData, the multi-select form of a picker result, and the
        // intent has no data URI.
        ClipData clip = ClipData.newRawUri("images", Uri.fromFile(picture("lake.jpg")));
        clip.addItem(new ClipData.Item(Uri.fromFile(picture("boats.jpg"))));
        images.setClipData(clip);
        pick(add, R.id.btnImages, images);

        // an image gone before its upload fails the save after the album is kept; saving again adds no second album
        assertTrue(picture("boats.jpg").delete());
        ((Toolbar) add.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(R.id.save, 0);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 15000));
        // A failed save leaves the add screen open with a dialog showing.
        assertFalse(add.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        // Recreates the deleted file with the same content so the second save can upload it.
        picture("boats.jpg");
        ((Toolbar) add.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(R.id.save, 0);
        assertTrue(Host.waitFor(add::isFinishing, 15000));
        // The add screen's result code and intent go to the gallery as the answer to the request
        // peeked earlier.
        shadowOf(gallery).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        Host.waitFor(() -> shown(gallery).contains(title), 10000);
        // Exactly one album with this title shows that the retry did not add a second album.
        assertEquals(1, Collections.frequency(shown(gallery), title));
        AlbumItems album = (AlbumItems) grid(gallery).getAdapter().getItem(shown(gallery).indexOf(title));
        // The cover's stored name is looked up under the server's cover folder, and the bytes
        // there must equal the cover file's content.
        assertEquals("picture cover.jpg", served("AlbumCoverPage/FullImages/" + album.getAlbumCoverImage()));
        tap(gallery, title);
        // Images are listed without their file extension and in the order they were picked.
        assertEquals(Arrays.asList("lake", "boats"), shown(gallery));
        GalleryItems lake = (GalleryItems) grid(gallery).getAdapter().getItem(0);
        assertEquals("picture lake.jpg", served("AlbumImages/FullImages/" + lake.getImageUrl()));
    }
}
