/*
 * Checks the search page of the main screen end to end. Three videos are added and the drawer's
 * Search row is clicked. Then the autocomplete drop-down, the Done key, the search button and
 * voice input each run a search. results idles the looper and joins the titles shown in
 * searchResultLayout with spaces, so each check compares a single string such as "holiday birthday
 * concert".
 */
package ixtevio.callerid.location.gps.xxvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import ixtevio.callerid.location.gps.xxvideoplayer.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
  static String results(MainActivity a) {
    // The 300 ms idle lets the search finish before the list is read.
    TestHost.idle(300);
    return String.join(" ", LibraryTest.titles(LibraryTest.list(a, R.id.searchResultLayout)));
  }

  @Test
  public void suggestionsButtonDoneAndVoiceSearch() throws Exception {
    TestHost.mediaStore();
    File dir = new File(TestHost.app().getCacheDir(), "Movies");
    for (String name : new String[]{"holiday", "birthday", "concert"}) TestHost.addVideo(dir, name + ".mp4", 10, 1000);
    MainActivity a = LibraryTest.start();
    ((RecyclerView) a.findViewById(R.id.fragment_drawer)).getChildAt(3).performClick();
    // Row 3 of the drawer is Search; the idle lets its fragment come in.
    TestHost.idle(300);
    AutoCompleteTextView input = a.findViewById(R.id.autocomplete);
    input.requestFocus();
    input.setText("day");
    // Only "holiday" and "birthday" contain "day", so the adapter must reach 2 entries.
    TestHost.waitFor("suggestions", () -> input.getAdapter().getCount() == 2);
    input.showDropDown(); // the filter shows it itself only in a visible window, which Robolectric's is not
    ListView drop = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
    // Position 1 of the drop-down shows "birthday" in its row's title view.
    assertEquals("birthday", ((TextView) drop.getAdapter().getView(1, null, drop).findViewById(R.id.title)).getText().toString());
    // Picking the entry fills the box and runs the search by itself, with no Done key or button
    // press.
    drop.performItemClick(null, 1, 1);
    assertEquals("birthday", input.getText().toString());
    assertEquals("birthday", results(a));

    input.setText("oli");
    // A match inside a word counts, so "oli" finds holiday.
    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertEquals("holiday", results(a));
    input.setText("");
    // An empty query with the button lists all three videos, in the order they were added.
    a.findViewById(R.id.searchButton).performClick();
    assertEquals("holiday birthday concert", results(a));

    a.findViewById(R.id.voiceButton).performClick();
    // The voice button asks for speech recognition for a result, and the test answers it with two
    // matches.
    ShadowActivity.IntentForResult voice = shadowOf(a).getNextStartedActivityForResult();
    assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
    shadowOf(a).receiveResult(voice.intent, Activity.RESULT_OK, new Intent()
        .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("concert", "con sir"))));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The matches appear as a list in a dialog. Picking entry 0 closes the dialog and searches for
    // that match.
    ListView matches = (ListView) shadowOf(dialog).getView();
    assertEquals(2, matches.getCount());
    matches.performItemClick(null, 0, 0);
    assertFalse(dialog.isShowing());
    assertEquals("concert", results(a));

    a.findViewById(R.id.voiceButton).performClick();
    // An empty match list gives the "Nothing found" toast.
    shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>()));
    assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
  }
}
