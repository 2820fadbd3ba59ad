/*
 * Supplies the rows of the filter drawer to a ListView from one mixed list of objects. The class
 * of each object decides both its row layout and its label. Header rows cannot be tapped; every
 * other row uses the platform's multiple-choice row.
 */
package com.vallenia.weedypedia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.model.Country;
import com.vallenia.weedypedia.model.SelectAllItem;

import java.util.List;

/**
 * Rows of the filter drawer: a String is a group header (view type 0); a SelectAllItem, Category
 * or Country is a checkable row.
 */
public class FilterListAdapter extends BaseAdapter {

    /**
     * The value that getItemViewType returns for String items.
     */
    public static final int TYPE_HEADER = 0;
    /**
     * The value returned for every non-String item; it is private because only this class tests
     * for it.
     */
    private static final int TYPE_CHECKABLE = 1;

    private final Context context;
    private final List<Object> items;

    public FilterListAdapter(Context context, List<Object> items) {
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
        // Ids are only positions, so they say nothing about which category or country a row holds.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? TYPE_HEADER : TYPE_CHECKABLE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row, and that is how header
        // rows are kept from being tapped.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView always has this position's type, because the two types map to
            // two layouts. Both layouts must have a TextView as root, since the view is cast to
            // one below.
            int layout = getItemViewType(position) == TYPE_HEADER ? R.layout.section_header
                    : android.R.layout.simple_list_item_multiple_choice;
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        Object item = items.get(position);
        String label;
        // A Category or a String header falls through to toString, so a Category's label is
        // whatever its toString returns.
        if (item instanceof SelectAllItem) {
            label = context.getString(R.string.select_all);
        } else if (item instanceof Country) {
            label = ((Country) item).getName();
        } else {
            label = item.toString();
        }
        ((TextView) convertView).setText(label);
        return convertView;
    }
}
