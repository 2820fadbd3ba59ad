/*
 * Shows one card, looked up by the id passed in the intent. onCreate reads the card row and its
 * category row through the content resolver into fields, binds the views and then fills them from
 * those fields; it finishes the activity when the id is missing or no row matches. Latitude and
 * longitude stay NaN unless both parse, and that shared state decides whether the map toggle, map
 * marker, route menu item and distance line appear. A location client, connected in onStart and
 * disconnected in onStop, supplies the last known location for the distance text and as the
 * route's start. The options menu shows favourite status and toggles it by querying, inserting or
 * deleting a row in the favourites provider.
 */
package com.vallenia.weedypedia.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.db.data.provider.WeedyContent;
import com.vallenia.weedypedia.db.data.provider.WeedyFavoriteContent;
import com.vallenia.weedypedia.utils.AppLocale;
import com.vallenia.weedypedia.utils.LocaleHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DetailsActivity extends ActivityWithAdBanner implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {
    /**
     * Values expected in the EXTRA_FROM extra; onCreate falls back to FROM_DETAILS when the extra
     * is absent.
     */
    public static final long FROM_DETAILS = 0;
    public static final long FROM_FAVORITES = 1;
    public static final long FROM_MAP = 2;
    public static final String EXTRA_CARD_ID = "card_id";
    public static final String EXTRA_FROM = "from";
    /**
     * Default for the card id extra; onCreate finishes the activity at once when it gets this
     * value back.
     */
    private static final long NO_ID = -1;
    private static final String TAG = DetailsActivity.class.getSimpleName();
    /**
     * Recomputed from the favourites provider on every onPrepareOptionsMenu, and flipped by the
     * favourites item before it inserts or deletes.
     */
    boolean isFavorite = false;
    private Button phoneButton;
    private LocationClient locationClient;
    private Location lastLocation;
    private String title;
    private TextView addressTextView;
    private String address;
    private String phone;
    private TextView titleTextView;
    private Button websiteButton;
    private String website;
    private String email;
    private Button emailButton;
    private TextView descriptionTextView;
    private String description;
    private ImageButton triggerButton;
    /**
     * Starts false; the trigger button flips it and shows the map container while it is true.
     */
    private boolean isShowingMap;
    private GoogleMap map;
    /**
     * NaN means the card has no usable coordinates. getDetails sets both together, so either both
     * hold numbers or both are NaN.
     */
    private Double latitude = Double.NaN;
    private Double longitude = Double.NaN;
    private long cardId;
    private View container;
    /**
     * Camera zoom read from the card row and used when the map is positioned.
     */
    private int zoomLevel;
    private String category;
    private long from;
    private MenuItem route;
    /**
     * Forms the marker drawable name "pin_<identifier>". It stays null when no category row
     * matches.
     */
    private String categoryIdentifier;
    private Button photosButton;
    /**
     * Names of photo assets under "cards/" that were found to exist. getDetails fills it and the
     * photos button hands it to the gallery.
     */
    private List<String> photos = new ArrayList<String>();
    private View phoneLayout;
    private View websiteLayout;
    private View emailLayout;
    private View photosLayout;

    @Override
    protected void onStop() {
        // Pairs with the connect in onStart so the client is connected only while the activity is
        // visible.
        locationClient.disconnect();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.details, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The route item is hidden when the card has no coordinates, because the route URL needs a
        // destination.
        route = menu.findItem(R.id.action_route);
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            route.setVisible(false);
        }
        MenuItem favorites = menu.findItem(R.id.action_favorites);
        // A card counts as a favourite when any row in the favourites provider carries its id. The
        // id is a long, so concatenating it into the selection needs no quoting.
        Cursor cursor = getContentResolver().query(WeedyFavoriteContent.Cards.CONTENT_URI,
                null,
                WeedyFavoriteContent.Cards.Columns.ID.getName() + "=" + cardId,
                null,
                null);
        if (cursor.moveToFirst()) {
            isFavorite = true;
        } else {
            isFavorite = false;
        }
        cursor.close();
        if (isFavorite) {
            favorites.setIcon(R.drawable.ic_action_star_10);
            favorites.setTitle(R.string.remove_from_favorites);
        } else {
            favorites.setIcon(R.drawable.ic_action_star_0);
            favorites.setTitle(R.string.add_to_favorites);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_favorites:
                // The flag is flipped first and then decides between insert and delete.
                // invalidateOptionsMenu makes onPrepareOptionsMenu query the provider again and
                // reset the star icon and title.
                isFavorite = !isFavorite;
                if (isFavorite) {
                    ContentValues values = new ContentValues(1);
                    values.put(WeedyFavoriteContent.Cards.Columns.ID.getName(), cardId);
                    getContentResolver().insert(WeedyFavoriteContent.Cards.CONTENT_URI,
                            values);
                } else {
                    getContentResolver().delete(WeedyFavoriteContent.Cards.CONTENT_URI,
                            WeedyFavoriteContent.Cards.Columns.ID.getName() + "=" + cardId,
                            null);
                }
                invalidateOptionsMenu();
                break;
            case R.id.action_route:
                if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                    if (lastLocation != null) {
                        // With a known location the URL carries both start and destination.
                        // Locale.US keeps a dot as the decimal mark, so 55.75 is written as
                        // "55.750000" and not "55,750000" under a comma-decimal locale.
                        String url = String
                                .format(Locale.US,
                                        "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f",
                                        lastLocation.getLatitude(),
                                        lastLocation.getLongitude(),
                                        latitude,
                                        longitude);
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } else {
                        // With no location yet, only the destination is sent, and the maps handler
                        // chooses the start.
                        String url = String
                                .format(Locale.US,
                                        "http://maps.google.com/maps?daddr=%f,%f",
                                        latitude,
                                        longitude);
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    }
                    break;
                }
                // without coordinates the item falls through to the default handling
            default:
                // Ids this activity does not handle go to the superclass, and its result is
                // returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_details);

        // Created before the id check, so the field is already set whenever onStart or onStop
        // runs.
        locationClient = new LocationClient(this, this, this);

        from = getIntent().getLongExtra(EXTRA_FROM, FROM_DETAILS);

        cardId = getIntent().getLongExtra(EXTRA_CARD_ID, NO_ID);
        if (cardId == NO_ID) {
            finish();
        } else {
            // getDetails fills the data fields, and bindWidgets must run before showDetails
            // because showDetails writes into the views that bindWidgets looks up.
            boolean wasFound = getDetails(cardId);
            if (!wasFound) {
                finish();
            } else {
                bindWidgets();
                showDetails();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationClient.connect();
        toggleAdsIfNeeded();
    }

    /**
     * Loads the first row whose id matches into the fields and returns false only when no row
     * matches. The card cursor is closed in the finally block, even on that early return. Text
     * columns come in a Russian and an English set, chosen by LocaleHelper. A second query fetches
     * the category title and identifier, and the photo list is filtered against the assets.
     */
    private boolean getDetails(long cardId) {
        Cursor cursor = getContentResolver().query(WeedyContent.Cards.CONTENT_URI,
                null,
                WeedyContent.Cards.Columns.ID.getName() + "=" + cardId,
                null,
                null);
        try {
            if (!cursor.moveToNext()) {
                return false;
            }

            // The Russian locale reads the plain columns, and every other locale reads the _EN
            // columns.
            if (LocaleHelper.getLocale(this) == AppLocale.RUSSIAN) {
                title = cursor.getString(cursor
                        .getColumnIndex(WeedyContent.Cards.Columns.TITLE
                                .getName()));
                address = cursor.getString(cursor
                        .getColumnIndex(WeedyContent.Cards.Columns.ADDRESS
                                .getName()));
                description = cursor.getString(cursor
                        .getColumnIndex(WeedyContent.Cards.Columns.DESCRIPTION
                                .getName()));
            } else {
                title = cursor.getString(cursor
                        .getColumnIndex(WeedyContent.Cards.Columns.TITLE_EN
                                .getName()));
                address = cursor.getString(cursor
                        .getColumnIndex(WeedyContent.Cards.Columns.ADDRESS_EN
                                .getName()));
                description = cursor.getString(cursor
                        .getColumnIndex(WeedyContent.Cards.Columns.DESCRIPTION_EN
                                .getName()));
            }
            phone = cursor.getString(cursor
                    .getColumnIndex(WeedyContent.Cards.Columns.PHONE
                            .getName()));
            website = cursor.getString(cursor
                    .getColumnIndex(WeedyContent.Cards.Columns.WEBSITE
                            .getName()));
            email = cursor.getString(cursor
                    .getColumnIndex(WeedyContent.Cards.Columns.EMAIL
                            .getName()));

            zoomLevel = cursor
                    .getInt(cursor
                            .getColumnIndex(WeedyContent.Cards.Columns.ZOOM
                                    .getName()));

            // Coordinates are stored as text. A null column makes Double.parseDouble throw
            // NullPointerException and text such as "abc" throws NumberFormatException; either way
            // both values become NaN, even when the latitude alone had parsed.
            String latitudeString = cursor.getString(cursor
                    .getColumnIndex(WeedyContent.Cards.Columns.LATITUDE
                            .getName()));
            String longitudeString = cursor.getString(cursor
                    .getColumnIndex(WeedyContent.Cards.Columns.LONGITUDE
                            .getName()));

            try {
                latitude = Double.parseDouble(latitudeString);
                longitude = Double.parseDouble(longitudeString);
            } catch (NumberFormatException | NullPointerException e) {
                latitude = Double.NaN;
                longitude = Double.NaN;
            }

            long categoryId = cursor
                    .getLong(cursor
                            .getColumnIndex(WeedyContent.Cards.Columns.CATEGORY_ID
                                    .getName()));

            // The empty default leaves the action bar title blank when no category row matches.
            category = "";
            Cursor categoryCursor = getContentResolver().query(WeedyContent.Categories.CONTENT_URI,
                    null,
                    WeedyContent.Categories.Columns.ID.getName() + "=" + categoryId,
                    null,
                    null);

            // Only the first matching category row is read.
            if (categoryCursor.moveToFirst()) {
                if (LocaleHelper.getLocale(this) == AppLocale.RUSSIAN) {
                    category = categoryCursor.getString(categoryCursor.getColumnIndex(WeedyContent.Categories.Columns.TITLE.getName()));
                } else {
                    category = categoryCursor.getString(categoryCursor.getColumnIndex(WeedyContent.Categories.Columns.TITLE_EN.getName()));
                }
                categoryIdentifier = categoryCursor.getString(categoryCursor.getColumnIndex(WeedyContent.Categories.Columns.IDENTIFIER.getName()));
            }

            categoryCursor.close();

            // The column holds comma-separated file names. For example "a.jpg,,b.jpg" splits into
            // "a.jpg", "" and "b.jpg"; the empty piece is skipped, and each other name is kept
            // only if the asset opens.
            String photoString = cursor.getString(cursor.getColumnIndex(WeedyContent.Cards.Columns.PHOTOS.getName()));
            String[] strings = photoString.split(",");
            for (String str : strings) {
                if (!TextUtils.isEmpty(str) && exists(str)) {
                    photos.add(str);
                }
            }
        } finally {
            cursor.close();
        }
        return true;
    }

    /**
     * Returns true only when "cards/<name>" opens from the app assets. The stream is closed at
     * once, and a failed open is logged and yields false.
     */
    private boolean exists(String str) {
        final AssetManager assets = getResources().getAssets();
        InputStream is = null;
        boolean answer = false;
        try {
            String photoPath = "cards/" + str;
            is = assets.open(photoPath);
            answer = true;
        } catch (IOException e) {
            Log.e(TAG, "Can't get assets", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return answer;
    }

    /**
     * Looks up the detail views and attaches click listeners. The listeners read the data fields
     * at click time, not at binding time.
     */
    private void bindWidgets() {
        titleTextView = (TextView) findViewById(R.id.title);
        addressTextView = (TextView) findViewById(R.id.address);
        phoneLayout = findViewById(R.id.phone_layout);
        phoneButton = (Button) findViewById(R.id.phone);
        phoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Spaces are stripped before the tel: URI is built, so "+7 495 12" becomes
                // "tel:+749512". ACTION_DIAL opens the dialer without placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + phone.replace(" ", "")));
                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> activities = packageManager
                        .queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                // The intent is started only if some activity resolves it, which avoids an
                // ActivityNotFoundException when nothing handles it.
                if (!activities.isEmpty()) {
                    startActivity(intent);
                }
            }
        });
        websiteLayout = findViewById(R.id.website_layout);
        websiteButton = (Button) findViewById(R.id.website);
        websiteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!(website.startsWith("https://") || website
                        .startsWith("http://"))) {
                    website = "http://" + website;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> activities = packageManager
                        .queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                if (!activities.isEmpty()) {
                    startActivity(intent);
                }
            }
        });
        emailLayout = findViewById(R.id.email_layout);
        emailButton = (Button) findViewById(R.id.email);
        emailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL takes an array of addresses. The message/rfc822 type limits matching
                // apps to those that handle mail.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                intent.setType("message/rfc822");
                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> activities = packageManager
                        .queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                if (!activities.isEmpty()) {
                    startActivity(intent);
                }
            }
        });
        photosLayout = findViewById(R.id.photos_layout);
        photosButton = (Button) findViewById(R.id.photos);
        photosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailsActivity.this, GalleryActivity.class);
                // The list is copied into an array because GalleryActivity reads the names from an
                // array extra.
                String[] array = photos.toArray(new String[photos.size()]);
                intent.putExtra(GalleryActivity.EXTRA_NAMES, array);
                startActivity(intent);
            }
        });
        descriptionTextView = (TextView) findViewById(R.id.description);

        container = findViewById(R.id.container);

        triggerButton = (ImageButton) findViewById(R.id.trigger);
        triggerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the state and shows or hides the map container. INVISIBLE keeps the
                // container's layout space. The icon cross-fades over 200 ms from the current
                // image to the other one, so showing the map turns the button into the list icon.
                isShowingMap = !isShowingMap;
                if (isShowingMap) {
                    container.setVisibility(View.VISIBLE);
                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                            getResources().getDrawable(R.drawable.ic_action_location),
                            getResources().getDrawable(R.drawable.ic_action_list),
                    });
                    td.setCrossFadeEnabled(true);
                    td.startTransition(200);
                    triggerButton.setImageDrawable(td);
                } else {
                    container.setVisibility(View.INVISIBLE);
                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                            getResources().getDrawable(R.drawable.ic_action_list),
                            getResources().getDrawable(R.drawable.ic_action_location)
                    });
                    td.setCrossFadeEnabled(true);
                    td.startTransition(200);
                    triggerButton.setImageDrawable(td);
                }
            }
        });
    }

    /**
     * Fills the views from the fields loaded by getDetails. The phone, website, email and photo
     * rows are hidden when their value is empty. The map is set up only when both coordinates are
     * numbers.
     */
    private void showDetails() {
        getSupportActionBar().setTitle(category);

        titleTextView.setText(title);
        addressTextView.setText(address);
        if (!TextUtils.isEmpty(phone)) {
            phoneButton.setText(phone);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(website)) {
            websiteButton.setText(website);
        } else {
            websiteLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(email)) {
            emailButton.setText(email);
        } else {
            emailLayout.setVisibility(View.GONE);
        }
        if (photos.size() == 0) {
            photosLayout.setVisibility(View.GONE);
        }
        descriptionTextView.setText(description);

        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            // Hiding the trigger means the map container can never be shown for a card without
            // coordinates.
            triggerButton.setVisibility(View.INVISIBLE);
        } else {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // Nothing is drawn on the map when getMap returns null.
            map = mapFragment.getMap();
            if (map != null) {
                // Location of the card
                LatLng latLng = new LatLng(latitude, longitude);

                // Create a CameraPosition
                CameraPosition cPos = new CameraPosition.Builder()
                        .target(latLng).zoom(zoomLevel).build();

                // Move the camera to the card location
                CameraUpdate cUpd = CameraUpdateFactory.newCameraPosition(cPos);
                map.moveCamera(cUpd);

                // add marker
                int resource = getResources().getIdentifier("pin_" + categoryIdentifier,
                        "drawable",
                        getPackageName());
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(resource);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng).title(title)
                        .snippet(category).icon(bitmapDescriptor);
                map.addMarker(markerOptions);
            }
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        // The last known location can be null. updateDistance checks for that, and the route item
        // then sends the destination only.
        lastLocation = locationClient.getLastLocation();
        updateDistance();
    }

    /**
     * Runs only when the card has coordinates and a location is known. distanceBetween writes
     * metres into output[0], so 2500 m becomes 2.5 and is formatted by the string resource.
     * Otherwise the distance view keeps whatever visibility the layout gives it.
     */
    private void updateDistance() {
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude) && lastLocation != null) {
            float[] output = new float[3];
            Location.distanceBetween(latitude, longitude, lastLocation.getLatitude(), lastLocation.getLongitude(), output);
            float distanceInKm = output[0] / 1000;

            final TextView distanceTextView = (TextView) findViewById(R.id.distance);
            distanceTextView.setText(getString(R.string.distance_km_distance_format, distanceInKm));
            distanceTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is reset on disconnect, so lastLocation keeps the last value that was read.
     */
    @Override
    public void onDisconnected() {

    }

    /**
     * On failure lastLocation stays null, so no distance is shown and the route omits its start.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

}
