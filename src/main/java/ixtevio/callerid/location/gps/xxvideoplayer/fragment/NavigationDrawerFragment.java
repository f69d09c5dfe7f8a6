/*
 * Hosts the navigation drawer list and wires it to a DrawerLayout and toolbar. The host activity
 * must implement IndexListener. A tap in DrawerAdapter reaches onIndexChanged, which closes the
 * drawer, forwards the index to the activity and marks the row as selected. setUp needs the
 * fragment attached and the container view present; it builds the toggle and opens the drawer
 * until the user has opened it once. That fact is kept in shared preferences under
 * navigation_drawer_learned, and the selected position survives recreation through the saved
 * state.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ixtevio.callerid.location.gps.xxvideoplayer.R;
import ixtevio.callerid.location.gps.xxvideoplayer.adapter.DrawerAdapter;
import ixtevio.callerid.location.gps.xxvideoplayer.model.NamedIcon;
import ixtevio.callerid.location.gps.xxvideoplayer.views.ScrimInsetsFrameLayout;

public class NavigationDrawerFragment extends Fragment implements IndexListener {

	private DrawerLayout drawerLayout;
	private View fragmentContainerView;
	private RecyclerView drawerList;
	private IndexListener callbacks;

	private ActionBarDrawerToggle drawerToggle;

	private int selectedPosition;
	/**
	 * Becomes true once the user opens the drawer; it is loaded in onCreate and persisted as the
	 * string "true".
	 */
	private boolean userLearnedDrawer;
	/**
	 * Set when onCreate receives a saved state; it stops setUp from opening the drawer
	 * automatically.
	 */
	private boolean fromSavedInstanceState;

	/**
	 * Both helpers use the private my_app_settings file and store values as strings; apply()
	 * writes asynchronously, so saving does not wait for disk.
	 */
	public static void saveSharedSetting(Context ctx, String settingName,
			String settingValue) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(
				"my_app_settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(settingName, settingValue);
		editor.apply();
	}

	public static String readSharedSetting(Context ctx, String settingName,
			String defaultValue) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(
				"my_app_settings", Context.MODE_PRIVATE);
		return sharedPref.getString(settingName, defaultValue);
	}

	/**
	 * drawerLayout is used without a null check, so this needs setUp to have run first.
	 */
	public void closeDrawer() {
		drawerLayout.closeDrawer(fragmentContainerView);
	}

	/**
	 * drawerList must already be set by onCreateView and hold a DrawerAdapter, because the last
	 * call casts its adapter.
	 */
	void selectItem(int position) {
		selectedPosition = position;
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(fragmentContainerView);
		}
		if (callbacks != null) {
			callbacks.onIndexChanged(position);
		}

		((DrawerAdapter) drawerList.getAdapter())
				.setSelectedPosition(position);
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout,
			Toolbar toolbar) {
		fragmentContainerView = getActivity().findViewById(fragmentId);
		
		// if contained within a ScrimInsetsFrameLayout, use the
		// containing layout instead
		if (fragmentContainerView.getParent() instanceof ScrimInsetsFrameLayout) {
			fragmentContainerView = (View) fragmentContainerView.getParent();
		}
		
		this.drawerLayout = drawerLayout;
		drawerToggle = new ActionBarDrawerToggle(getActivity(),
				this.drawerLayout, toolbar, R.string.drawer_open,
				R.string.drawer_close) {

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

				// These callbacks can arrive after the fragment is removed; the isAdded check
				// keeps getActivity() from being used while detached.
				if (!isAdded()) {
					return;
				}

				if (!userLearnedDrawer) {
					userLearnedDrawer = true;
					saveSharedSetting(getActivity(),
							"navigation_drawer_learned", "true");
				}
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);

				if (!isAdded()) {
					return;
				}

				getActivity().invalidateOptionsMenu();
			}
		};

		// Opens automatically only on a fresh start for a user who has never opened the drawer; a
		// recreated fragment leaves the drawer as it was.
		if (!userLearnedDrawer && !fromSavedInstanceState) {
			this.drawerLayout.openDrawer(fragmentContainerView);
		}

		// syncState is posted so that it runs after the DrawerLayout has restored its open or
		// closed state, letting the toolbar icon match it.
		this.drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});

		this.drawerLayout.setDrawerListener(drawerToggle);
	}
	
	/**
	 * The order of these five entries defines the indices passed to onIndexChanged, from 0 for
	 * "All Video" to 4 for "Setting".
	 */
	public List<NamedIcon> getDrawerItems() {
		List<NamedIcon> items = new ArrayList<NamedIcon>();
		items.add(new NamedIcon("All Video", getResources().getDrawable(R.drawable.img_allvideo)));
		items.add(new NamedIcon("Folder", getResources().getDrawable(R.drawable.img_folder)));
		items.add(new NamedIcon("Favorite", getResources().getDrawable(R.drawable.img_favorite)));
		items.add(new NamedIcon("Search", getResources().getDrawable(R.drawable.img_search)));
		items.add(new NamedIcon("Setting", getResources().getDrawable(R.drawable.img_setting)));
		return items;
	}

	@Override
	public void onIndexChanged(int index) {
		selectItem(index);
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null
				&& drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	// /////////////////// ANDROID LIFECYCLE /////////////////////////

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time if the host activity does not implement IndexListener.
		try {
			callbacks = (IndexListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// drawerToggle is created in setUp, so this relies on setUp having run before a
		// configuration change arrives.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value is stored as a string, so Boolean.valueOf turns anything other than "true"
		// (ignoring case) into false; the default "false" covers a first run.
		userLearnedDrawer = Boolean.valueOf(readSharedSetting(getActivity(),
				"navigation_drawer_learned", "false"));

		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState
					.getInt("selected_navigation_drawer_position");
			fromSavedInstanceState = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation_google,
				container, false);
		drawerList = (RecyclerView) view.findViewById(R.id.drawerList);

		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);

		drawerList.setLayoutManager(manager);
		// The list is built once from five fixed entries, so its size never changes.
		drawerList.setHasFixedSize(true);

		final DrawerAdapter adapter = new DrawerAdapter(getDrawerItems());
		adapter.setListener(this);

		drawerList.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that selectItem's null check stops it from calling into an activity that is
		// no longer attached.
		callbacks = null;
	}

	/*
	 * Preserve the selected panel position.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selected_navigation_drawer_position",
				selectedPosition);
	}
}
