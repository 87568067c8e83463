/*
 * A grid adapter over the given list of tiles. It keeps the caller's list itself rather than a
 * copy, so later edits show once the grid refreshes. getView reuses a recycled cell when one is
 * offered and fills its icon and title from the tile at that position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltevik.R;

import java.util.List;

import model.MenuItem;

/**
 * Grid adapter: each tile shows its icon over its title.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<MenuItem> items;
    private final String filter;

    /**
     * filter is stored here but no method shown reads it.
     */
    public MenuAdapter(Context context, List<MenuItem> items, String filter) {
        this.context = context;
        this.items = items;
        this.filter = filter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The tile's own id, widened to long, becomes the row id that the grid passes to click
        // listeners.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is inflated only when none is recycled. Passing parent with false gives the cell
        // the parent's layout parameters without attaching it.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        MenuItem item = items.get(position);
        ((ImageView) cell.findViewById(R.id.icon)).setImageResource(item.getIcon());
        ((TextView) cell.findViewById(R.id.title)).setText(item.getTitle().trim());
        return cell;
    }
}
