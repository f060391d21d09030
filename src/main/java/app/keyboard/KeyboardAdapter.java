/*
 * Supplies keypad grid cells from a list of maps, showing each map's name value as key text,
 * except at position 11, which shows a delete area instead.
 */
package app.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.interaction.interactionidentity.R;

import java.util.ArrayList;
import java.util.Map;

public class KeyboardAdapter extends BaseAdapter {
	public Context context;
	/**
	 * Every map except the one at position 11 must hold a name entry, since getView reads it for
	 * all other positions.
	 */
	public ArrayList<Map<String, String>> items;

	public KeyboardAdapter(Context context, ArrayList<Map<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Cells are recycled through a ViewHolder kept as the view tag, so each branch below sets
		// both visibilities to undo what an earlier position left.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.grid_item_virtual_keyboard, null);
			viewHolder = new ViewHolder();
			viewHolder.keyText = convertView
					.findViewById(R.id.btn_keys);
			viewHolder.deleteLayout = convertView
					.findViewById(R.id.imgDelete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Position 9 is drawn like any other key, though KeyClickListener ignores taps on it.
		if (position == 9) {
			viewHolder.deleteLayout.setVisibility(View.INVISIBLE);
			viewHolder.keyText.setVisibility(View.VISIBLE);
			viewHolder.keyText.setText(items.get(position).get("name"));
		} else if (position == 11) {
			viewHolder.deleteLayout.setBackgroundColor(context.getResources().getColor(R.color.sdk_colorWhite));
			viewHolder.deleteLayout.setVisibility(View.VISIBLE);
			viewHolder.keyText.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.deleteLayout.setVisibility(View.INVISIBLE);
			viewHolder.keyText.setVisibility(View.VISIBLE);
			viewHolder.keyText.setText(items.get(position).get("name"));
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView keyText;
		public RelativeLayout deleteLayout;
	}

}
