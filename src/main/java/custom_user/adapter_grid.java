/*
 * Feeds a grid of dashboard tiles. getCount follows titles alone, so images needs at least as many
 * entries; otherwise getView throws IndexOutOfBoundsException. getItem returns the title text, and
 * the item id is the position itself.
 */
package custom_user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyririo.mapo_os.R;

import java.util.ArrayList;

/**
 * Dashboard tiles: the icon above the title, both taken by position from the two lists, which
 * the caller keeps in step.
 */
public class adapter_grid extends BaseAdapter {
    private Context context;
    private ArrayList<String> titles;
    private ArrayList<Integer> images;

    public adapter_grid(Context context, ArrayList<String> titles, ArrayList<Integer> images) {
        this.context = context;
        this.titles = titles;
        this.images = images;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled tile is reused; only a null convertView is inflated. attachToRoot is false
        // because the grid adds the view itself.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        // images holds drawable resource ids, not bitmaps.
        icon.setImageResource(images.get(position));
        title.setText(titles.get(position));
        return convertView;
    }
}
