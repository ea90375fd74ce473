/*
 * Builds the rows of a ListView from maps of title and singer strings, and every row shows the
 * same asset picture. getView inflates a row only when no recycled view is offered, scales its
 * image once, and keeps a ViewHolder in the view's tag so later binds skip findViewById. The
 * holder field is shared across calls and always points at the row being bound, which resizeImage
 * relies on.
 */
package talvalio.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import talvalio.monngon.R;

/**
 * Adapter over a list of maps, one per row in R.layout.mylist_song. The row count follows the size
 * of the list.
 */
public class VideoListAdapter extends BaseAdapter {

	List<HashMap<String, String>> items;
	/**
	 * The holder of the row being bound right now; resizeImage reads it, so it must be set before
	 * that call.
	 */
	ViewHolder holder;
	LayoutInflater inflater;

	public VideoListAdapter() {}
	
	public VideoListAdapter(Activity activity,
			List<HashMap<String, String>> videos) {
		this.items = videos;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Scales the thumbnail from a 600x1024 reference layout to the current screen
	private void resizeImage() {
		ViewGroup.LayoutParams fl = this.holder.imageView
				.getLayoutParams();
		// Worked example: width 120, short side 720 and density 2 give 120*720/600 = 144, then
		// 144/2 = 72.
		int w = (int) ((fl.width * AppUtils.screenShortSide / 600) / AppUtils.density);
		// Heights scale against the long side the same way. Example: height 100, long side 1280
		// and density 2 give 100*1280/1024 = 125, then 125/2 = 62 after the int cast.
		int h = (int) ((fl.height * AppUtils.screenLongSide / 1024) / AppUtils.density);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h);
		this.holder.imageView.setLayoutParams(ll);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object and no stable id, so click handlers must work from the
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			// Inflating with a null parent drops the layout_ attributes on the row's root element,
			// so the ListView gives the row its default size.
			view = inflater.inflate(R.layout.mylist_song, null);

			holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.txtTitle);
			holder.singerView = (TextView) view.findViewById(R.id.txtSinger);
			holder.imageView = (ImageView) view.findViewById(R.id.list_image);			
			// Scaling runs only when a row is first inflated. Recycled rows keep the params
			// already set, so no view is scaled twice.
			resizeImage();
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Each map needs "title" and "singer" keys.
		holder.titleView.setText(items.get(position).get("title"));
		holder.singerView.setText(items.get(position).get("singer"));
		// The same asset image is opened on every bind. If opening fails, the row keeps whatever
		// drawable it had before.
		try {
			InputStream ims = view.getContext().getAssets()
					.open("video_nau_an2.png");
			Drawable dm = Drawable.createFromStream(ims, null);
			holder.imageView.setImageDrawable(dm);
			ims.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Every row gets the same background, read from AppUtils on each bind, so a change to
		// highlightColor shows as rows are bound again.
		view.setBackgroundColor(AppUtils.highlightColor);
		return view;
	}

	/**
	 * Holds one row's three child views; it is stored as that row's tag.
	 */
	static class ViewHolder {
		TextView titleView, singerView;
		ImageView imageView;
	}

}
