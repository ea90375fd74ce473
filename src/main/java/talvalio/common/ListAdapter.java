/*
 * Binds a list of string maps to rows showing a title, HTML-rendered content and an image fetched
 * by ImageLoader; each map needs the keys "title", "content" and "image_name". Rows are reused
 * through a ViewHolder kept in the view's tag. Image sizes are scaled with AppUtils' screen
 * fields, which initScreenMetrics must already have set.
 */
package talvalio.common;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import talvalio.monngon.ImageLoader;
import talvalio.monngon.R;

public class ListAdapter extends BaseAdapter {

    private Activity activity;
    List<HashMap<String, String>> data;
    LayoutInflater inflater;
    public ImageLoader imageLoader;
    /**
     * Reassigned on each getView call; it only points at the row being bound.
     */
    ViewHolder holder;

    public ListAdapter() {}
    
    public ListAdapter(Activity a, List<HashMap<String, String>> d, boolean scaleImageView)
    {
        data = d;
        activity = a;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {       
        return data.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null)
        {
            vi = inflater.inflate(R.layout.mylist_result, null);
            holder = new ViewHolder();
            holder.title = (TextView) vi.findViewById(R.id.txtTitle);
            holder.description = (TextView) vi.findViewById(R.id.txtDescript);
            holder.image = (ImageView) vi.findViewById(R.id.list_image);
            // Scaling runs only for a newly inflated row, since it works from the current size and
            // a recycled row would be scaled again.
            adjustImageSize();
            vi.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder) vi.getTag();
        }
        
        holder.title.setText(data.get(position).get("title"));
        holder.description.setText(Html.fromHtml(data.get(position).get("content")));

        holder.image.setTag(data.get(position).get("image_name"));
        imageLoader.displayImage(data.get(position).get("image_name"), activity, holder.image);
        
        vi.setBackgroundColor(AppUtils.highlightColor);
        
        return vi;
    }
    
    static class ViewHolder{
		TextView title;
		TextView description;
		ImageView image;
	}
    
    /**
     * Same 600 by 1024 design as AppUtils.scaleLayouts, applied to the row image; the new
     * LinearLayout params keep only width and height.
     */
    private void adjustImageSize() {
    	ViewGroup.LayoutParams params = holder.image.getLayoutParams();
    	int width = (int) (params.width * AppUtils.screenShortSide / 600 / AppUtils.density);
    	int height = (int) (params.height * AppUtils.screenLongSide / 1024 / AppUtils.density);
    	LinearLayout.LayoutParams scaled = new LinearLayout.LayoutParams(width, height);
    	holder.image.setLayoutParams(scaled);
    }
}
