/*
 * Robolectric tests for the favorites page of MainActivity. setUp creates playlists A and B, puts
 * videos 1 and 3 in A, 4 in B and 2 under an empty playlist name, then builds the activity and
 * switches it to page index 2. The helpers read the spinner and the grid back as strings such as
 * "[1, 3]". They drive the rename, delete and drag dialogs by clicking a button and then the
 * positive button of the latest AlertDialog. Every helper that acts idles the looper afterwards,
 * so posted loading work has finished before the next assertion.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import static ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabaseTest.assertSameFields;
import static ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabaseTest.tracks;
import static ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabaseTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ixtevio.callerid.location.gps.xxvideoplayer.LibraryTest;
import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.TestHost;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.BaseActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.MainActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.MenuActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabase;
import ixtevio.callerid.location.gps.xxvideoplayer.dragsortlist.DragSortListView;
import ixtevio.callerid.location.gps.xxvideoplayer.model.Video;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class FavoritePlaylistFragmentTest {
  private final Context ctx = TestHost.app();
  private MainActivity main;

  @Before
  public void setUp() {
    // These statics are written before MainActivity is built, so the activity reads them when it
    // is created.
    BaseActivity.layoutMode = 0;
    BaseActivity.mainVideoViewer = true;
    TestHost.mediaStore();
    PlaylistDatabase.createPlaylist(ctx, "A");
    PlaylistDatabase.createPlaylist(ctx, "B");
    PlaylistDatabase.addToPlaylist(ctx, video("1"), "A");
    // Video 2 belongs to neither A nor B, so only the "All videos" entry lists it.
    PlaylistDatabase.addToPlaylist(ctx, video("2"), "");
    PlaylistDatabase.addToPlaylist(ctx, video("3"), "A");
    PlaylistDatabase.addToPlaylist(ctx, video("4"), "B");
    main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The tests treat the page at index 2 as the favorites page; the 300 ms idle lets the spinner
    // and the first grid cursor load.
    main.onIndexChanged(2);
    TestHost.idle(300);
  }

  private Spinner spinner() {
    return main.findViewById(R.id.spinnerPlaylist);
  }

  private void select(int position) {
    spinner().setSelection(position);
    TestHost.idle(300);
  }

  /**
   * Collects every spinner item in order and returns the list's toString, e.g. "[All videos, A,
   * B]".
   */
  private String entries() {
    List<Object> out = new ArrayList<>();
    for (int i = 0; i < spinner().getCount(); i++) {
      out.add(spinner().getItemAtPosition(i));
    }
    return out.toString();
  }

  /**
   * Each grid item is a Cursor moved to that row, so reading its track_id column at every position
   * gives the shown order, e.g. "[1, 3]".
   */
  private String rows() {
    AbsListView list = main.findViewById(R.id.grid);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      Cursor c = (Cursor) list.getItemAtPosition(i);
      out.add(c.getString(c.getColumnIndex("track_id")));
    }
    return out.toString();
  }

  /**
   * Returns the latest AlertDialog Robolectric has seen; if the click opened none, this is an
   * older dialog.
   */
  private AlertDialog click(int id) {
    main.findViewById(id).performClick();
    TestHost.idle(100);
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private void ok(AlertDialog dialog) {
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    TestHost.idle(100);
  }

  /**
   * Opens the rename dialog, replaces the text in titleEdit and confirms with the positive button.
   */
  private void rename(String name) {
    AlertDialog dialog = click(R.id.favoriteRename);
    ((EditText) dialog.findViewById(R.id.titleEdit)).setText(name);
    ok(dialog);
  }

  @Test
  public void spinnerListsRowsOpenTheVideoAndTheMenu() {
    // Entry 0 is "All videos", followed by the playlists in creation order; on entry 0 the rename
    // button is hidden.
    assertEquals("[All videos, A, B]", entries());
    assertEquals("[1, 2, 3, 4]", rows());
    assertEquals(View.GONE, main.findViewById(R.id.favoriteRename).getVisibility());
    // The first cursor is kept so the test can check that switching playlists closes it.
    Cursor all = ((CursorAdapter) ((AbsListView) main.findViewById(R.id.grid)).getAdapter()).getCursor();
    select(1);
    assertTrue(all.isClosed());
    assertEquals("[1, 3]", rows());
    assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteDelete).getVisibility());
    // The chosen spinner position is stored in the SPINNER_POSITION_FAVORITE preference.
    assertEquals(1, AppUtils.getPrefInt(ctx, "SPINNER_POSITION_FAVORITE", 0));

    AbsListView list = main.findViewById(R.id.grid);
    // Row 1 of playlist A is video 3; the player receives the whole playlist with the clicked
    // video at index 1 of EXTRA_VIDEOS.
    shadowOf(list).performItemClick(1);
    ArrayList<Video> played = shadowOf(main).getNextStartedActivity().getParcelableArrayListExtra("EXTRA_VIDEOS");
    assertSameFields(video("3"), played.get(1));
    // Playing also adds one history entry, which the test waits for instead of reading at once.
    TestHost.waitFor("history", () -> LibraryTest.history() == 1);

    // The menu button of row 0 (video 1) must open MenuActivity marked as favorite, with the
    // playlist name and the track.
    list.getChildAt(0).findViewById(R.id.menuButton).performClick();
    Intent menu = shadowOf(main).getNextStartedActivity();
    assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
    assertTrue(menu.getBooleanExtra("EXTRA_IS_FAVORITE", false));
    assertEquals("A", menu.getStringExtra("EXTRA_PLAYLIST_NAME"));
    assertSameFields(video("1"), (Video) menu.getSerializableExtra("EXTRA_TRACK"));
  }

  @Test
  public void renameAndDelete() {
    select(1);
    // Renaming to the current name only shows the nothing-to-update toast, and a blank name counts
    // as empty.
    rename("A");
    assertEquals(main.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
    rename(" ");
    assertEquals(main.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
    rename("C");
    // After the rename to C the selection stays on the same playlist with the same rows.
    TestHost.waitFor("renamed", () -> entries().equals("[All videos, C, B]"));
    assertEquals("[1, 3]", rows());

    // With the remove-items box checked, deleting C also removes videos 1 and 3, and the spinner
    // falls back to "All videos" with 2 and 4.
    AlertDialog dialog = click(R.id.favoriteDelete);
    ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
    ok(dialog);
    TestHost.waitFor("deleted with items", () -> entries().equals("[All videos, B]"));
    assertEquals("[2, 4]", rows());
    // B is deleted without the box, so only the playlist goes and tracks 2 and 4 remain under
    // position_video.
    select(1);
    ok(click(R.id.favoriteDelete));
    TestHost.waitFor("deleted", () -> entries().equals("[All videos]"));
    assertEquals("[2:, 4:]", tracks(ctx, "position_video").toString());
  }

  @Test
  public void dragOrderIsKept() {
    // Moving item 0 to 1 in playlist A turns [1, 3] into [3, 1] once OK is pressed.
    select(1);
    AlertDialog dialog = click(R.id.favoriteDrag);
    ((DragSortListView) dialog.findViewById(R.id.grid)).moveItem(0, 1);
    ok(dialog);
    assertEquals("[3, 1]", rows());
    // In "All videos", moving item 3 (video 4) to the front gives [4, 1, 2, 3]; the reorder done
    // in A did not change this list's order.
    select(0);
    dialog = click(R.id.favoriteDrag);
    ((DragSortListView) dialog.findViewById(R.id.grid)).moveItem(3, 0);
    ok(dialog);
    assertEquals("[4, 1, 2, 3]", rows());
  }
}
