/*
 * Provides a search screen over the titles of device videos in MediaStore. Typing fills an
 * autocomplete dropdown through a filter that runs a LIKE query on titles. A search button, the
 * keyboard's done action, picking a suggestion and picking a voice result all end in
 * performSearch. performSearch hides the keyboard and replaces searchResultLayout with a
 * SearchVideoFragment for the typed text. Voice search starts the speech recognizer with request
 * code 10 and lists the matches in a dialog.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.adapter.SearchVideoAdapter;

/**
 * Class for showing the main fragment from Search.
 */
public class SearchFragment extends BaseVideoFragment {

    /**
     * Its text is the only source of the query that performSearch reads.
     */
    private AutoCompleteTextView searchInput;
    /**
     * Starts with a null cursor. Each filter run supplies a new cursor from searchVideos.
     */
    private SearchVideoAdapter suggestionAdapter;
    private ImageView voiceButton;
    /**
     * Kept in a field so that the item click handler inside the dialog's list can dismiss it.
     */
    private AlertDialog speechDialog = null;

    /**
     * Search videos using input search and show the results in SearchVideoFragment.
     */
    private void performSearch() {
        Log.i("performSearch() ", "performSearch() ");
        // The text is used as typed, with no trimming, so an empty input still opens a result
        // fragment.
        String search_query = searchInput.getText().toString();
        hideKeyboard();
        // Goes through the override below, which places the result in searchResultLayout.
        showFragmentInContainer(SearchVideoFragment.newInstance(search_query));
    }

    /**
     * Handling the voice button click, for starting the voice search.
     */
    private void setupVoiceButton(View rootView) {
        voiceButton = (ImageView) rootView.findViewById(R.id.voiceButton);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_search));
                // Request code 10 must match the check in onActivityResult.
                startActivityForResult(intent, 10);
            }
        });
    }

    /**
     * Hiding keyboard on input search.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Search the videos for input query.
     */
    public Cursor searchVideos(CharSequence query) {
        // The text is wrapped in % for a substring match and passed as a bound argument, so % or _
        // typed by the user still act as wildcards. For example, "cat" becomes "%cat%" and matches
        // "My cat video". A null query becomes "%null%" through string concatenation.
        String search_query = "%" + query + "%";
        String selection = MediaStore.Video.Media.TITLE + " LIKE ? ";
        String[] selectionArgs = {search_query};
        // _ID is projected because cursor adapters need an _id column. TITLE feeds both the
        // dropdown rows and the string converter.
        String[] cursorArguments = new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA};
        return getActivity().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursorArguments, selection, selectionArgs, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        ImageView searchButton = (ImageView) rootView.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
        searchInput = (AutoCompleteTextView) rootView.findViewById(R.id.autocomplete);
        suggestionAdapter = new SearchVideoAdapter(getActivity(), null, new String[]
                {MediaStore.Video.Media.TITLE}, new int[]{R.id.title});
        suggestionAdapter.setDropDownViewResource(R.layout.row_search_video);
        searchInput.setAdapter(suggestionAdapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                performSearch();
            }
        });
        // Filter runs runQuery on a worker thread, so each keystroke's MediaStore query stays off
        // the UI thread.
        suggestionAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                return searchVideos(constraint);
            }
        });
        // Supplies the title that is written into the input when a suggestion is picked, before
        // performSearch reads it.
        suggestionAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action starts a search. Other actions return false and are left to
                // default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                performSearch();
                return true;
            }
        });
        setupVoiceButton(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled recognition and other request codes are ignored.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                final FragmentActivity host = getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                ListView view = new ListView(host);
                view.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, matches));
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The text is set first, because performSearch reads it from searchInput.
                        searchInput.setText((String) parent.getItemAtPosition(position));
                        performSearch();
                        speechDialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                speechDialog = builder.create();
                speechDialog.setView(view);
                speechDialog.show();
                Log.i("REQUEST_VOICE_SEARCH", matches.toString());
            } else {
                Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Show the given fragment in the search result container view.
     */
    @Override
    protected void showFragmentInContainer(Fragment fragment) {
        // A null fragment is ignored. Otherwise the result area is replaced with the given
        // fragment.
        if (fragment != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.searchResultLayout, fragment).commit();
        }
    }

    /**
     * Hides the keyboard and closes the suggestions before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        // The keyboard is hidden before super.onDestroy(). This relies on searchInput having been set in
        // onCreateView.
        hideKeyboard();
        // Closes the last suggestion cursor.
        suggestionAdapter.changeCursor(null);
        super.onDestroy();
    }
}
