package org.soltetec.liveview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.soltetec.liveview.DebugConfig;
import org.soltetec.liveview.Widget;
import org.soltetec.liveware.R;

/**
 * An AddDisplayAdapter displays a list of available displays. This is a list of
 * views that provide a pluginlayout and an image to a list view
 */
public class AddDisplayAdapter extends BaseAdapter {

	public static final String NONE = "";

	private Context context;

	private String[] displays;

	private LayoutInflater mInflater;

	private int[] icons;

	private Bitmap[] bitmaps;

	/**
	 * stringArray and icons are parallel by index. The row count comes from icons, so stringArray
	 * must be at least as long.
	 */
	public AddDisplayAdapter(Context context, String[] stringArray, int[] icons) {
		this.context = context;
		displays = stringArray;
		this.icons = icons;
		mInflater = LayoutInflater.from(context);
		bitmaps = new Bitmap[icons.length];

		for (int i = 0; i < icons.length; i++) {
			try {
				// A zero id means no icon; that slot stays null.
				if (icons[i] != 0) {
					// Icons are decoded to 64 pixels times Widget.scale per side in RGB_565, e.g.
					// 128 by 128 at scale 2.
					bitmaps[i] = BitmapUtils.loadBitmap(context.getResources(), icons[i],
							BitmapUtils.FAST, Widget.scale * 64, Widget.scale * 64);
				}
			} catch (Throwable t) {
				// A failed decode is logged and only that row loses its image; the adapter is
				// still built.
				DebugConfig.debug(t);
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return icons.length;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int location) {
		return displays[location];
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pluginlayout, null);

			// Creates a ViewHolder and store references to the two children
			// views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.firstLine = convertView.findViewById(R.id.firstLine);
			holder.icon = convertView.findViewById(R.id.icon);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		holder.firstLine.setText(displays[position]);
		// Set on every bind, null included, so a recycled row never keeps the previous row's icon.
		holder.icon.setImageBitmap(bitmaps[position]);

		return convertView;
	}

	static class ViewHolder {

		TextView firstLine;
		TextView secondLine;
		TextView thirdLine;
		ImageView icon;
	}

}
