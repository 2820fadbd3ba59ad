/*
 * Feeds a sectioned ListView from one mixed list of String headers, cards and bookmarked
 * encyclopedia entries. Each object's class chooses its layout and how the row is filled. A card
 * row also shows the distance from the current location when both that location and the card's
 * coordinates are known. changeData swaps the list and changeLocation swaps the location; each of
 * them redraws the rows.
 */
package com.vallenia.weedypedia.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.model.EncyclopediaItem;
import com.vallenia.weedypedia.model.Item;
import com.vallenia.weedypedia.utils.ResourceProvider;

import java.util.Collections;
import java.util.List;

/**
 * A list of section headers (String) and rows: a card (Item) with its category and distance, or
 * a bookmarked country entry (EncyclopediaItem) with its type. An EncyclopediaItem's id is -1.
 */
public class PinnedSectionListAdapter extends BaseAdapter {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private List<Object> items;
    private Location location;

    public PinnedSectionListAdapter(Context context, List<Object> items, Location location) {
        this.context = context;
        this.location = location;
        changeData(items);
    }

    public void changeData(List<Object> items) {
        // A null list becomes an empty list, so getCount and getView never see null.
        this.items = items != null ? items : Collections.emptyList();
        notifyDataSetChanged();
    }

    public void changeLocation(Location location) {
        this.location = location;
        notifyDataSetChanged();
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
        Object item = items.get(position);
        // Headers and EncyclopediaItems both get -1, so only card rows carry a usable database id.
        return item instanceof Item ? ((Item) item).getId() : -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof String) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.section_header, parent, false);
            }
            ((TextView) convertView).setText((String) item);
            return convertView;
        }
        // Any item that is not a String must be an Item or an EncyclopediaItem; any other class
        // fails at the cast below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView category = (TextView) convertView.findViewById(R.id.category);
        TextView distance = (TextView) convertView.findViewById(R.id.distance);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        // A recycled row may still show an earlier card's distance, so the text is cleared first
        // and set again only when a distance can be worked out.
        distance.setText(null);
        if (item instanceof Item) {
            Item card = (Item) item;
            title.setText(card.getTitle());
            category.setText(card.getCategory().getLabel());
            icon.setImageDrawable(ResourceProvider.getInstitutionDrawableByCategoryId(card.getCategory().getId()));
            // NaN in a card's latitude or longitude marks it as having no position, and its
            // distance stays blank.
            if (location != null && !Float.isNaN(card.getLatitude()) && !Float.isNaN(card.getLongitude())) {
                float[] results = new float[1];
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        card.getLatitude(), card.getLongitude(), results);
                // distanceBetween writes metres into results[0], so the value is divided by 1000
                // to give kilometres, for example 2500 m becomes 2.5.
                distance.setText(context.getString(R.string.distance_km_distance_format, results[0] / 1000));
            }
        } else {
            // An encyclopedia row shows its country's title with the type's text in place of a
            // category, and has no icon.
            EncyclopediaItem entry = (EncyclopediaItem) item;
            title.setText(entry.getCountryEntry().getTitle());
            category.setText(entry.getEncyclopediaType().getString(context));
            icon.setImageDrawable(null);
        }
        return convertView;
    }
}
