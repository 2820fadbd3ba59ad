/*
 * Shows one country's encyclopedia entry: text facts in a layout plus a child map that marks the
 * country and frames its border. The country id arrives as a fragment argument, and
 * onActivityCreated loads the entry and the border polygon from assets, fills the text views and
 * tries to draw on the map. The map reports readiness on its own schedule through onMapReady, so
 * both paths call showCountryAndMarker, which does nothing until both the map and the entry exist.
 * The options menu shows and toggles whether the id has a row in the favorites content provider,
 * and a button asks the hosting activity for the next page.
 */
package com.vallenia.weedypedia.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.db.data.provider.WeedyFavoriteContent;
import com.vallenia.weedypedia.geojson.DrawablePolygon;
import com.vallenia.weedypedia.geojson.SimpleGeoJsonParser;
import com.vallenia.weedypedia.model.encyclopedia.CountryEntry;
import com.vallenia.weedypedia.provider.JsonEncyclopediaDataProvider;
import com.vallenia.weedypedia.utils.DisplayUtils;
import com.vallenia.weedypedia.utils.ResourceProvider;
import com.vallenia.weedypedia.utils.StringUtils;
import com.vallenia.weedypedia.widgets.ReadyAwareMapFragment;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class EncyclopediaCountryFragment extends SherlockFragment implements ReadyAwareMapFragment.OnMapReadyListener {

    private static final String TAG = EncyclopediaCountryFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the country id that onCreateView reads back.
     */
    private static final String ARG_ID = "id";
    /**
     * Padding kept between the border's bounding box and the map edges when fitting the camera,
     * converted to pixels before use.
     */
    private static final int MAP_BOUNDS_PADDING_IN_DP = 10;

    /**
     * Height used together with the display width as the map size given to newLatLngBounds.
     */
    private static final int MAP_HEIGHT_IN_DP = 200;

    /**
     * Null until onMapReady, and showCountryAndMarker checks it, so calls made before the map is
     * ready draw nothing.
     */
    private GoogleMap map;

    private Context appContext;

    /**
     * Country id from the arguments: it selects the entry, is the favorites row key, and through
     * the entry's id also names the border asset folder.
     */
    private String id;

    private CountryEntry countryEntry;

    /**
     * Stays null when border.json is missing or can't be parsed, and then showCountry falls back
     * to a zoom level around the entry's coordinates.
     */
    private DrawablePolygon borderPolygon;

    private TextView capitalTextView;
    private TextView populationTextView;
    private TextView areaTextView;
    private TextView smokersTextView;
    private TextView descriptionTextView;

    private TextView usageTextView;
    private TextView namingTextView;
    private TextView priceTextView;
    private TextView turnoverTextView;

    private OnNextPageRequestListener listener;

    /**
     * Set by each onPrepareOptionsMenu query and flipped by the favorites action, so the flip
     * relies on the value from the last query.
     */
    private boolean isFavorite;

    /**
     * Fragments are re-created through the no-argument constructor, so the id travels in the
     * arguments bundle rather than as a constructor parameter.
     */
    public static EncyclopediaCountryFragment newInstance(String id) {
        EncyclopediaCountryFragment fragment = new EncyclopediaCountryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public EncyclopediaCountryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_encyclopedia_country, container, false);

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.container);
        // Asks for a transparent region over the container that hosts the map view.
        frameLayout.requestTransparentRegion(frameLayout);

        // A map fragment is added unless one was restored with the fragment. It reports back
        // through onMapReady.
        if (getChildFragmentManager().findFragmentById(R.id.container) == null) {
            SupportMapFragment mapFragment = new ReadyAwareMapFragment();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container, mapFragment)
                    .commit();
        }

        // Read here so it is set before onActivityCreated uses it for the lookup.
        id = getArguments().getString(ARG_ID);

        bindWidgets(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        appContext = activity.getApplicationContext();

        // The entry must load before getBorderData, which builds the asset path from its id, and
        // before completeData reads its fields.
        countryEntry = JsonEncyclopediaDataProvider.getCountryInfo(appContext, id);

        // Loaded before completeData so showCountry can use the polygon if the map is already
        // ready.
        getBorderData();

        completeData();
    }

    /**
     * Reads media/wiki/<entry id>_article/border.json from assets and parses it into
     * borderPolygon. On IO or JSON errors it only logs and leaves the polygon null, and the stream
     * is closed in the finally block whenever it was opened.
     */
    private void getBorderData() {
        InputStream is = null;
        try {
            AssetManager assetManager = appContext.getAssets();
            is = assetManager.open("media/wiki/" + countryEntry.getId() +
                    "_article/border.json");
            String json = StringUtils.convertStreamToString(is);
            SimpleGeoJsonParser parser = new SimpleGeoJsonParser(json);
            borderPolygon = parser.parse();
        } catch (IOException e) {
            Log.e(TAG, "Can't parse border data for id = " + countryEntry.getId(), e);
        } catch (JSONException e) {
            Log.e(TAG, "Can't parse border data for id = " + countryEntry.getId(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
        }
    }

    /**
     * Map drawing is tried first, and the text fields are filled from the entry whether or not the
     * map is ready.
     */
    private void completeData() {
        showCountryAndMarker();

        capitalTextView.setText(countryEntry.getCapital());
        populationTextView.setText(countryEntry.getPopulation());
        areaTextView.setText(countryEntry.getArea());
        smokersTextView.setText(countryEntry.getSmokers());

        descriptionTextView.setText(countryEntry.getDescription());

        usageTextView.setText(countryEntry.getUsage());
        namingTextView.setText(countryEntry.getNaming());
        priceTextView.setText(countryEntry.getPrice());
        turnoverTextView.setText(countryEntry.getTurnover());
    }

    /**
     * Draws only when the map is ready, the entry is loaded and both coordinates are numbers; a
     * NaN latitude or longitude leaves the map untouched. Of the two callers, completeData and
     * onMapReady, the one that runs later finds both map and entry set.
     */
    private void showCountryAndMarker() {
        if (map != null) {
            if (countryEntry != null) {
                if (!Double.isNaN(countryEntry.getLatitude()) && !Double.isNaN(countryEntry.getLongitude())) {
                    final LatLng zoomTarget = new LatLng(countryEntry.getLatitude(), countryEntry.getLongitude());
                    drawMarker(zoomTarget);
                    showCountry(zoomTarget);
                }
            }
        }
    }

    /**
     * With a border and an attached activity, the polygon is drawn and the camera fitted;
     * otherwise the camera centres on the marker at the entry's own zoom level.
     */
    private void showCountry(LatLng zoomTarget) {
        if (borderPolygon != null && getActivity() != null) {
            borderPolygon.draw(appContext, map);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int width = getDisplayWidth(display);

            // These two ids are not fitted to their border bounds: the camera moves to a fixed
            // centre with a fixed zoom instead.
            if ("017_canada".equals(countryEntry.getId())) {
                LatLng canadaCenterTarget = new LatLng(61.543569, -99.586487);
                CameraPosition cameraPosition = new CameraPosition.Builder().target(canadaCenterTarget).zoom(2).build();
                map.moveCamera(
                        CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else if ("024_russia".equals(countryEntry.getId())) {
                LatLng russiaCenterTarget = new LatLng(62.593061, 84.876707);
                CameraPosition cameraPosition = new CameraPosition.Builder().target(russiaCenterTarget).zoom(1).build();
                map.moveCamera(
                        CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                LatLngBounds bounds = borderPolygon.getBounds();
                // Passing an explicit width and height lets newLatLngBounds work before the map
                // view has been laid out. The width is the full display width and the height
                // MAP_HEIGHT_IN_DP, both in pixels.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width,
                        (int) DisplayUtils.dpToPx(appContext, MAP_HEIGHT_IN_DP),
                        (int) DisplayUtils.dpToPx(appContext, MAP_BOUNDS_PADDING_IN_DP));
                map.moveCamera(cameraUpdate);
            }
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(zoomTarget).zoom(countryEntry.getZoomLevel()).build();
            map.moveCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * API 13 and later fill a Point through getSize, while older releases use getWidth; both give
     * pixels.
     */
    private int getDisplayWidth(Display display) {
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point(0, 0);
            display.getSize(size);

            width = size.x;
        } else {
            width = display.getWidth();
        }
        return width;
    }

    /**
     * The marker's title is the entry title and its snippet the localized status text, while the
     * pin icon is chosen from the raw status.
     */
    private void drawMarker(LatLng zoomTarget) {
        String status = countryEntry.getStatus();
        String statusDescription = countryEntry.getStatusDescription(appContext);

        MarkerOptions markerOptions = new MarkerOptions()
                .position(zoomTarget)
                .title(countryEntry.getTitle())
                .snippet(statusDescription);

        markerOptions.icon(ResourceProvider.getCountryPinBitmapDescriptorByStatus(status));

        map.addMarker(markerOptions);
    }

    private void bindWidgets(View rootView) {
        capitalTextView = (TextView) rootView.findViewById(R.id.capital);
        populationTextView = (TextView) rootView.findViewById(R.id.population);
        areaTextView = (TextView) rootView.findViewById(R.id.area);
        smokersTextView = (TextView) rootView.findViewById(R.id.smokers);
        descriptionTextView = (TextView) rootView.findViewById(R.id.description);

        usageTextView = (TextView) rootView.findViewById(R.id.usage);
        namingTextView = (TextView) rootView.findViewById(R.id.naming);
        priceTextView = (TextView) rootView.findViewById(R.id.price);
        turnoverTextView = (TextView) rootView.findViewById(R.id.turnover);

        Button continueReading = (Button) rootView.findViewById(R.id.continue_reading);
        continueReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is set in onAttach, so a click reaches the hosting activity.
                listener.onNextPageRequest();
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement the listener, and the rethrown exception names the missing
        // interface instead of only reporting the failed cast.
        try {
            listener = (OnNextPageRequestListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement "
                            + OnNextPageRequestListener.class.getSimpleName()
            );
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already added to this menu by the activity or other
        // fragments, so only the countries menu shows.
        menu.clear();
        inflater.inflate(R.menu.countries, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_favorites);

        ContentResolver contentResolver = getActivity().getContentResolver();
        // Looks for any favorites row whose country id equals id; only whether a row exists
        // matters, not its content.
        Cursor cursor = contentResolver.query(
                WeedyFavoriteContent.CountryInfo.CONTENT_URI,
                null,
                WeedyFavoriteContent.CountryInfo.Columns.COUNTRY_ID.getName() + "= ? ",
                new String[]{
                        id
                },
                null);
        if (cursor != null) {
            // moveToFirst is true when at least one matching row exists, so a duplicate row still
            // counts as one favorite. If the cursor is null, the menu item and isFavorite keep
            // their previous state.
            isFavorite = cursor.moveToFirst();
            cursor.close();
            if (isFavorite) {
                menuItem.setIcon(R.drawable.ic_action_star_10);
                menuItem.setTitle(R.string.remove_from_favorites);
            } else {
                menuItem.setIcon(R.drawable.ic_action_star_0);
                menuItem.setTitle(R.string.add_to_favorites);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_favorites:
                // The flipped flag picks the write: becoming a favorite inserts one row, and
                // leaving deletes every row with this id.
                isFavorite = !isFavorite;
                if (isFavorite) {
                    ContentValues values = new ContentValues(1);
                    values.put(WeedyFavoriteContent.CountryInfo.Columns.COUNTRY_ID.getName(), id);
                    getActivity().getContentResolver().insert(
                            WeedyFavoriteContent.CountryInfo.CONTENT_URI, values);
                } else {
                    getActivity().getContentResolver().delete(
                            WeedyFavoriteContent.CountryInfo.CONTENT_URI,
                            WeedyFavoriteContent.CountryInfo.Columns.COUNTRY_ID.getName() + " = ?",
                            new String[]{id});
                }

                // Invalidating makes onPrepareOptionsMenu run again, which queries the provider
                // anew and sets the star icon and title from what was stored.
                getSherlockActivity().invalidateOptionsMenu();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Storing the map first lets this call draw when the entry is already loaded; if it isn't,
        // the later completeData call finds the map and draws.
        this.map = map;
        showCountryAndMarker();

    }
}
