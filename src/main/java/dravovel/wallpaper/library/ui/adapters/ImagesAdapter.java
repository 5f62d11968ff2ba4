/*
 * Each cell is built through GenericViewHolder from the item_image layout, given its thumbnail
 * URL, and dimmed when its position is selected. Selection is keyed by position rather than by
 * image, so it matches the list only until the list changes; removeSelection clears it. Every
 * change calls notifyDataSetChanged so the grid redraws.
 */
package dravovel.wallpaper.library.ui.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import dravovel.wallpaper.library.R;
import dravovel.wallpaper.library.dom.Image;

/**
 * The grid's thumbnails over the list it is given, which it shares with its owner; the cells picked
 * in the contextual mode are kept in a selection and shown dimmed.
 */
public class ImagesAdapter extends BaseAdapter {

    private final Context context;
    private final List<Image> images;
    private final SparseBooleanArray selectedIds = new SparseBooleanArray();

    public ImagesAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when an earlier image is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GenericViewHolder holder = GenericViewHolder.getInstance(context, convertView, parent, R.layout.item_image, position);
        holder.setImageByUrl(R.id.item_image, images.get(position).urlThumb);
        // Alpha is set both ways, so a cell view dimmed before never keeps that state.
        holder.getConvertView().setAlpha(selectedIds.get(position) ? 0.4f : 1f);
        return holder.getConvertView();
    }

    /**
     * Returns the live array, so callers see and change the adapter's own selection.
     */
    public SparseBooleanArray getSelectedIds() {
        return selectedIds;
    }

    public void toggleSelection(int position) {
        if (selectedIds.get(position)) {
            selectedIds.delete(position);
        } else {
            selectedIds.put(position, true);
        }
        notifyDataSetChanged();
    }

    public void removeSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * The list is shared with the owner, so this removes the first equal Image there too.
     */
    public void remove(Image image) {
        images.remove(image);
        notifyDataSetChanged();
    }
}
