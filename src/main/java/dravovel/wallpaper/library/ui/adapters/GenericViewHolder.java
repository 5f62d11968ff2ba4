/*
 * Caches child views of one inflated list row so adapters can fill rows without repeated lookups.
 * getInstance either inflates a new row and stores the holder in the row's tag, or pulls the
 * holder back from a recycled row's tag and updates its position. findViewById then memoizes
 * lookups by id, and the setters build on it and return the holder so calls chain.
 */
package dravovel.wallpaper.library.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GenericViewHolder {

    private final SparseArray<View> views;
    private View convertView;
    private int position;

    private GenericViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        // attachToRoot is false because the list adds the returned row itself; parent only
        // supplies layout params.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static GenericViewHolder getInstance(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        GenericViewHolder holder;
        // A non-null convertView must be a row made by this class, since its tag is cast back to
        // GenericViewHolder.
        if (convertView == null) {
            holder = new GenericViewHolder(context, parent, layoutId, position);
        } else {
            holder = (GenericViewHolder) convertView.getTag();
            holder.setPosition(position);
        }

        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        View view = views.get(viewId);
        // A missing id caches null, and since null looks like a miss, the lookup repeats on the
        // next call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked: asking for the wrong view type fails with ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    public GenericViewHolder setText(int viewId, String text) {
        TextView view = findViewById(viewId);
        view.setText(text);
        return this;
    }

    public GenericViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = findViewById(viewId);
        view.setImageResource(drawableId);

        return this;
    }

    public GenericViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = findViewById(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public GenericViewHolder setImageByUrl(int viewId, String url) {
        ImageView imageView = findViewById(viewId);
        ImageLoader.getInstance().displayImage(url, imageView);
        return this;
    }

    public GenericViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions displayOptions) {
        ImageView imageView = findViewById(viewId);
        ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
        return this;
    }

    public int getPosition() {
        return position;
    }
}
