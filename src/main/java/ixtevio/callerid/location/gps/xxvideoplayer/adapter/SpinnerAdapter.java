/*
 * Array adapter for a spinner of string labels that uses one layout for the closed spinner and
 * another for its drop-down list. createItemView builds both kinds of view.
 */
package ixtevio.callerid.location.gps.xxvideoplayer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ixtevio.callerid.location.gps.xxvideoplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
	private static int dropdownLayout = R.layout.simple_spinner_dropdown_item;
	private static int itemLayout = R.layout.simple_spinner_item;
	private Context context;
	@SuppressLint("WrongConstant")
	private LayoutInflater inflater;
	/**
	 * Stored from the constructor as one of the three LibrarySection values.
	 */
	private LibrarySection mode;

	/**
	 * Available modes for the spinner
	 */
	public enum LibrarySection {
		FAVORITE, FOLDERS, VIDEOS
	}

	@SuppressLint("WrongConstant")
	public SpinnerAdapter(Context context, String[] objects, LibrarySection mode) {
		// itemLayout goes to the parent as its default resource.
		super(context, itemLayout, objects);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mode = mode;
	}

	/**
	 * convertView is ignored and a new view is inflated on each call. The layout must contain a
	 * TextView with id text, or setText fails on null.
	 */
	public View createItemView(int layout, int position, View convertView,
			ViewGroup parent) {
		View view = inflater.inflate(layout, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setText(getItem(position));
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createItemView(dropdownLayout, position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemView(itemLayout, position, convertView, parent);
	}

}
