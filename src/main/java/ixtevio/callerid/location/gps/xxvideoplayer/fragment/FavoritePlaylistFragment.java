/*
 * Shows a spinner of the user's playlists with an all-videos entry first, and a list or grid of
 * the tracks in the selected entry. initViews wires the buttons and ends with populatePlaylists,
 * which fills the spinner and restores the saved position; each selection then queries the tracks
 * and swaps in a new adapter. Rename and delete run the database work on background threads and
 * then broadcast ACTION_UPDATE_MAIN_FAVORITE. The receiver registered in onCreate catches that
 * broadcast and rebuilds the spinner. The drag dialog saves a new track order and replaces this
 * fragment with a fresh instance. playlistName and videoAdapter carry state between the spinner
 * and the dialogs.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.activity.BaseActivity;
import ixtevio.callerid.location.gps.xxvideoplayer.adapter.DraggableTrackAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.adapter.PlaylistVideoAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.adapter.SpinnerAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.db.MyProvider;
import ixtevio.callerid.location.gps.xxvideoplayer.db.PlaylistDatabase;
import ixtevio.callerid.location.gps.xxvideoplayer.dragsortlist.DragSortListView;
import ixtevio.callerid.location.gps.xxvideoplayer.util.AppUtils;

/**
 * Class for showing the fragment to display user-created playlists.
 */
public class FavoritePlaylistFragment extends BaseVideoFragment {

    protected static int FAVORITE_ALL_HASH = "FavoriteAll".hashCode();

    /**
     * Rebuilt on every populatePlaylists call, so renamed or deleted playlists show up after a
     * reload.
     */
    private ArrayAdapter<String> playlistAdapter;
    /**
     * Holds the track cursor for the current spinner entry. It is replaced on each selection, and
     * showDragDialog reads its cursor.
     */
    private PlaylistVideoAdapter videoAdapter;

    /**
     * Current name of playlist.
     */
    private String playlistName;
    /**
     * Position 0 is the all-videos entry. Positions from 1 up map, in query order, to playlist
     * rows from the provider.
     */
    private Spinner playlistSpinner;
    /**
     * Only rename and delete change visibility, and that depends on the selected position. The
     * drag button stays as the layout sets it.
     */
    private ImageView dragButton, renameButton, deleteButton;
    /**
     * Typed as AbsListView because the layout chosen in onCreateView may hold a list or a grid. It
     * is assigned before initViews, which attaches the item click listener and loads data into it.
     */
    private AbsListView listView;
    /**
     * Matches the action that the rename and delete threads broadcast when they finish.
     */
    private IntentFilter updateFilter = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");

    /**
     * BroadcastReceiver for update favorite fragment.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reload waits one second and then reposts this same Runnable every second for as
            // long as isAdded() returns false. The handler is bound to the looper of the thread that
            // constructed the fragment.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // populatePlaylists calls getActivity() and getString(), which need the
                    // fragment to be attached, so the reload waits until isAdded() is true.
                    if (isAdded()) {
                        populatePlaylists();
                    } else {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
    };
    /**
     * Declared after the receiver, but field initializers have all run before any broadcast can
     * reach onReceive.
     */
    private Handler handler = new Handler();

    /**
     * Populate all playlist list from Database
     */
    private void populatePlaylists() {
        // The all-videos label is added first, so playlist rows start at position 1. For example,
        // playlists "A" and "B" give ["All videos", "A", "B"], and "B" is at position 2.
        ArrayList<String> list = new ArrayList<>();
        String[] projection = {"playlist_name"};
        list.add(getString(R.string.all_videos));
        // There is no selection and no sort order, so the provider's default order fixes which
        // position each playlist gets. A null cursor leaves only the all-videos entry.
        Cursor playlists = getActivity().getContentResolver().query(MyProvider.CONTENT_URI_PLAYLISTS, projection, null, null, null);
        if (playlists != null) {
            if (playlists.moveToFirst()) {
                do {
                    int nameIndex = playlists.getColumnIndex("playlist_name");
                    String name = playlists.getString(nameIndex);
                    list.add(name);
                } while (playlists.moveToNext());
            }
            // The names have been copied into the list, so the cursor can be closed before the
            // adapter is built from a plain array.
            playlists.close();
        }
        playlistAdapter = new SpinnerAdapter(getActivity(), list.toArray(new String[0]), SpinnerAdapter.LibrarySection.FAVORITE);
        playlistAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        playlistSpinner.setAdapter(playlistAdapter);
        // The listener is attached before setSelection at the end of this method, so the spinner's
        // resulting onItemSelected call loads the first track list.
        playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each projected column fills the view id at the same index in to.
                String videoProjection[] = {"track_name", "publishedAt"};
                int to[] = {R.id.title, R.id.titlePublishedAt};
                String selection = null;
                String selectionArgs[] = null;
                String sortOrder = null;
                String namePlaylist = "";
                String selectedItem = (String) parent.getItemAtPosition(position);
                // A named playlist filters tracks with a bound name argument and sorts them by
                // position_playlist. For example, picking "A" at position 1 queries with
                // "playlist_name = ?" and ["A"].
                if (position != 0) {
                    selection = "playlist_name = ?";
                    selectionArgs = new String[]{selectedItem};
                    playlistName = selectedItem;
                    namePlaylist = selectedItem;
                    sortOrder = "position_playlist";
                    renameButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    // The all-videos entry sets a fixed marker instead of a real name, applies no
                    // filter and sorts by position_video. namePlaylist stays "" for the adapter.
                    playlistName = "---xxvideo---";
                    renameButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    sortOrder = "position_video";
                }
                // Every selection queries a new track cursor and hands it to a new adapter. The
                // previous adapter's cursor is closed first.
                if (videoAdapter != null) {
                    videoAdapter.changeCursor(null);
                }
                // The new adapter owns the queried cursor until the next selection closes it
                // through changeCursor(null).
                videoAdapter = new PlaylistVideoAdapter(getActivity(), R.layout.row_video,
                        getActivity().getContentResolver().query(MyProvider.CONTENT_URI_TRACKS, null, selection, selectionArgs,
                                sortOrder), videoProjection, to, namePlaylist);
                listView.setAdapter(videoAdapter);
                videoAdapter.notifyDataSetChanged();
                // Saving the position lets the next populatePlaylists call, after a reload or a
                // recreation, reselect the same entry.
                AppUtils.putPrefInt(getActivity(), "SPINNER_POSITION_FAVORITE", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The saved index is clamped to the current count. For example, if the saved position is 3
        // but only two playlists remain, the count is 3 and the selection falls back to 0.
        int spinnerPosition = AppUtils.getPrefInt(getActivity(), "SPINNER_POSITION_FAVORITE", 0);
        if (spinnerPosition < playlistAdapter.getCount()) {
            playlistSpinner.setSelection(spinnerPosition);
        } else {
            playlistSpinner.setSelection(0);
        }
    }

    /**
     * Unregisters the playlist update receiver.
     */
    @Override
    public void onDestroy() {
        // Must stay paired with the registerReceiver call in onCreate(Bundle). Unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Handling the rename button select to show rename playlist dialog.
     */
    private void showRenameDialog() {
        // The Activity is captured once, so the dialog and the worker thread use the same
        // reference.
        final Activity host = getActivity();
        LayoutInflater inflater = LayoutInflater.from(host);
        View view = inflater.inflate(R.layout.dialog_edit_video, null);
        final EditText editText = (EditText) view.findViewById(R.id.titleEdit);
        // Prefilled with the current name, with the cursor at the end. The rename button is hidden
        // at position 0, so this always shows a real playlist name.
        editText.setText(playlistName);
        editText.setSelection(playlistName.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setTitle(R.string.dialog_edit_playlist);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The input is trimmed before it is compared. For example, " A " when playlistName
                // is "A" counts as unchanged and shows the nothing-to-update toast.
                final String newName = editText.getText().toString().trim();
                if (!newName.equals(playlistName)) {
                    // A name that is empty after trimming is rejected with a toast and never
                    // reaches the database.
                    if (!TextUtils.isEmpty(newName)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the UI thread. playlistName is read when the thread
                                // runs, not when the button is clicked.
                                PlaylistDatabase.renamePlaylist(host, playlistName, newName);
                                // The broadcast reaches updateReceiver, which rebuilds the spinner
                                // so the new name appears.
                                host.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                            }
                        }).start();
                    } else {
                        Toast.makeText(host, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(host, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        // The buttons are colored only after show(), because AlertDialog creates its buttons when
        // it is shown.
        dialog.setView(view);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Handling the delete button select to show delete playlist dialog.
     */
    private void showDeleteDialog() {
        // nameToDelete is used only for the empty check and the title. The removal threads read
        // playlistName at the moment they run.
        final String nameToDelete = playlistName;
        // isEmpty also covers null, which playlistName holds until the first spinner selection.
        if (!TextUtils.isEmpty(nameToDelete)) {
            final Activity host = getActivity();
            LayoutInflater inflater = LayoutInflater.from(host);
            View view = inflater.inflate(R.layout.dialog_remove_playlist, null);
            // The checkbox decides whether removePlaylistWithItems or removePlaylist is called.
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkboxIsRemoveItems);
            AlertDialog.Builder builder = new AlertDialog.Builder(host);
            builder.setTitle(getString(R.string.dialog_delete_playlist_body) + " " + nameToDelete + " ?");
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.e("checkbox.isChecked()", checkBox.isChecked() + "");
                    if (checkBox.isChecked()) {
                        new Thread(new Runnable() {
                            public void run() {
                                // On success, the saved spinner position is reset to 0 so the
                                // reload opens all videos instead of an index the removal may have
                                // shifted. A false result changes nothing and sends no broadcast.
                                boolean isRemoved = PlaylistDatabase.removePlaylistWithItems(host.getApplicationContext(), playlistName);
                                if (isRemoved) {
                                    AppUtils.putPrefInt(host, "SPINNER_POSITION_FAVORITE", 0);
                                    host.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                                }
                            }
                        }).start();
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                boolean isRemoved = PlaylistDatabase.removePlaylist(host.getApplicationContext(), playlistName);

                                if (isRemoved) {
                                    AppUtils.putPrefInt(host, "SPINNER_POSITION_FAVORITE", 0);
                                    host.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                                }
                            }
                        }).start();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setView(view);
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Handling the drag button select to show drag and drop playlist dialog.
     */
    private void showDragDialog() {
        final FragmentActivity host = getActivity();
        // Nothing is shown unless a track adapter with a non-null cursor exists.
        if (videoAdapter != null) {
            Cursor cursor = videoAdapter.getCursor();
            if (cursor != null) {
                LayoutInflater inflater = LayoutInflater.from(host);
                View view = inflater.inflate(R.layout.fragment_list_drag, null);
                String[] dragColls = new String[]{"track_name"};
                int[] to = new int[]{R.id.title};
                // The drag adapter shares the cursor of the visible list, so it shows the same
                // rows in the same order. adapter.trackIds is what OK saves.
                DraggableTrackAdapter adapter = new DraggableTrackAdapter(host, R.layout.row_video_drag, cursor,
                        dragColls, to, 0);
                DragSortListView dragSortListView = (DragSortListView) view.findViewById(R.id.grid);
                dragSortListView.setAdapter(adapter);
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK stores the dragged order and shows a new fragment instance, whose
                        // initViews runs populatePlaylists and queries the tracks again.
                        PlaylistDatabase.saveOrder(host, adapter.trackIds,
                                playlistSpinner.getSelectedItemPosition() == 0 ? "position_video" : "position_playlist");
                        showFragmentInContainer(new FavoritePlaylistFragment());
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setView(view);
                dialog.show();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    private int getFavoriteLayoutResId() {
        // Mode 0 and any unknown value use the list layout. Modes 1 to 3 use grids with 2, 3 or 4
        // columns, going by the resource names.
        switch (BaseActivity.layoutMode) {
            case 0:
            default:
                return R.layout.fragment_favorite_list;
            case 1:
                return R.layout.fragment_favorite_grid_2;
            case 2:
                return R.layout.fragment_favorite_grid_3;
            case 3:
                return R.layout.fragment_favorite_grid_4;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // listView must be assigned before initViews runs, because initViews and populatePlaylists
        // both use it.
        View rootView = inflater.inflate(getFavoriteLayoutResId(), container, false);
        listView = (AbsListView) rootView.findViewById(R.id.grid);
        initViews(rootView);
        return rootView;
    }

    /**
     * Registers the playlist update receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, and registration uses the Activity context, which is why
        // onDestroy unregisters through getActivity().
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy().
        getActivity().registerReceiver(updateReceiver, updateFilter);
    }

    /**
     * The views are looked up first and populatePlaylists runs last, because it needs the spinner,
     * the buttons and listView to be set.
     */
    protected void initViews(View rootView) {
        playlistSpinner = (Spinner) rootView.findViewById(R.id.spinnerPlaylist);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all three buttons and dispatches on the clicked view's id.
                switch (v.getId()) {
                    case R.id.favoriteRename: {
                        showRenameDialog();
                        break;
                    }
                    case R.id.favoriteDrag: {
                        showDragDialog();
                        break;
                    }
                    case R.id.favoriteDelete: {
                        showDeleteDialog();
                        break;
                    }
                }
            }
        };
        dragButton = (ImageView) rootView.findViewById(R.id.favoriteDrag);
        renameButton = (ImageView) rootView.findViewById(R.id.favoriteRename);
        deleteButton = (ImageView) rootView.findViewById(R.id.favoriteDelete);
        dragButton.setOnClickListener(onClickListener);
        renameButton.setOnClickListener(onClickListener);
        deleteButton.setOnClickListener(onClickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to a Cursor and passed with its position to processApiCursor,
                // with true as the last argument.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                processApiCursor(getActivity(), cursor, position, true);
            }
        });
        populatePlaylists();
    }
}
