/*
 * Fills a grid with avatar pictures chosen by position. The ClipData.Item list only sets how many
 * cells there are, and the items' content is never read. Cell N looks up the drawable named
 * "avatarN" by name. getIdentifier returns 0 when no such drawable exists.
 */
package me.zenlalin.rooms;

import android.content.ClipData;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class FacesAdapter extends ArrayAdapter<ClipData.Item> {
	private int layoutResourceId;

	public FacesAdapter(Context context, int layoutResourceId,
			ArrayList<ClipData.Item> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused directly. The layout's root must be an ImageView, or this cast
		// fails.
		ImageView face = (ImageView) convertView;
		if (face == null) {
			face = (ImageView) LayoutInflater.from(getContext()).inflate(
					layoutResourceId, parent, false);
		}
		// grid position N shows drawable avatarN
		face.setImageResource(getContext().getResources().getIdentifier(
				"avatar" + position, "drawable", getContext().getPackageName()));
		return face;
	}
}
