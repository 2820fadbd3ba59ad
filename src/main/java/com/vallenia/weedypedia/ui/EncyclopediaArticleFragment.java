/*
 * Shows one country's encyclopedia article as a local HTML page in a WebView and keeps a favorite
 * flag for that country. The page talks back in three ways. Loading the readNext URL asks the
 * hosting activity for the next page. The Client JavaScript interface exposes isLast and
 * getNextCountryName. A prompt carrying a JSON object becomes a reflective call on this fragment,
 * and the call's return value is sent back as JSON. The favorite state lives in a content provider
 * keyed by country id: onPrepareOptionsMenu reads it, and the favorites item inserts or deletes
 * the row.
 */
package com.vallenia.weedypedia.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.db.data.provider.WeedyFavoriteContent;
import com.vallenia.weedypedia.utils.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncyclopediaArticleFragment extends SherlockFragment {

    private static final String ARG_ID = "id";
    private static final String ARG_NEXT_COUNTRY_NAME = "next_country_name";
    /**
     * Country id from the arguments; it names the article's asset folder and is the key of the
     * favorite row.
     */
    private String id;
    private boolean isFavorite;
    private WebView webView;
    /**
     * The hosting activity, cast in onAttach; it is called when the page loads the readNext URL.
     */
    private OnNextPageRequestListener listener;
    /**
     * Title of the following country, or null for the last one; the page reads it through the
     * Client interface.
     */
    private String nextCountryName;

    public static EncyclopediaArticleFragment newInstance(String id, String nextCountryName) {
        EncyclopediaArticleFragment fragment = new EncyclopediaArticleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_NEXT_COUNTRY_NAME, nextCountryName);
        fragment.setArguments(args);
        return fragment;
    }

    public EncyclopediaArticleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_encyclopedia_article, container, false);
        // Arguments are read before setupWebView because the article path is built from id.
        id = getArguments().getString(ARG_ID);
        nextCountryName = getArguments().getString(ARG_NEXT_COUNTRY_NAME);
        webView = (WebView) rootView.findViewById(R.id.webview);
        setupWebView();
        return rootView;
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // For example, an id of mexico loads media/wiki/mexico_article/index.html from the app's
        // assets.
        webView.loadUrl("file:///android_asset/media/wiki/"+id+"_article/index.html");
        // Registers this fragment under the JavaScript name Client, so the page can call isLast
        // and getNextCountryName.
        webView.addJavascriptInterface(this, "Client");
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                // Only this exact URL is intercepted and turned into a next-page request; every
                // other URL returns false, and the WebView loads it itself.
                if ("weedypedia://readNext".equals(url)) {
                    listener.onNextPageRequest();
                    ret = true;
                }
                return ret;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                String SIGNATURE = "";
                boolean ret = false;
                // A non-empty prompt message starting with SIGNATURE is taken as a call request;
                // the rest of the message must be a JSON object with a method name and a params
                // array.
                if (!TextUtils.isEmpty(message) && message.startsWith(SIGNATURE)) {
                    String action = message.substring(SIGNATURE.length());
                    // Returning true tells the WebView this prompt is handled here, so it shows no
                    // dialog of its own.
                    ret = true;

                    try {
                        JSONObject info = new JSONObject(action);
                        JSONArray params = info.getJSONArray("params");
                        final int len = params.length();
                        Object[] paramValues = new Object[len];
                        for (int i = 0; i < len; ++i)  {
                            // Params are copied in order into an Object array that becomes the
                            // argument list of the reflective call.
                            paramValues[i] = params.opt(i);
                        }
                        // The method is looked up by name on this class through ReflectionUtils
                        // and invoked on this fragment. For example, the message
                        // {"method":"isLast","params":[]} calls isLast() and answers the prompt
                        // with {"result":true} for the last country.
                        Method method = ReflectionUtils.findOnlyMethod(EncyclopediaArticleFragment.class, info.getString("method"));
                        Object methodResult = method.invoke(EncyclopediaArticleFragment.this, paramValues);

                        JSONObject res = new JSONObject();
                        res.put("result", methodResult);
                        result.confirm(res.toString());

                    } catch (JSONException e) {
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                        // A missing method or a failing call answers the prompt with null instead
                        // of a JSON result.
                        result.confirm(null);
                    }

                }
                return ret;
            }
        });
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnNextPageRequestListener; otherwise attaching
            // throws a ClassCastException that names the activity.
            listener = (OnNextPageRequestListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + OnNextPageRequestListener.class.getSimpleName());
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu so that only this fragment's countries menu is
        // shown.
        menu.clear();
        inflater.inflate(R.menu.countries, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem favorites = menu.findItem(R.id.action_favorites);
        // Looks for a favorite row with this country id; any matching row marks the country as a
        // favorite.
        Cursor cursor = getActivity().getContentResolver()
                .query(WeedyFavoriteContent.CountryArticle.CONTENT_URI, null,
                        WeedyFavoriteContent.CountryArticle.Columns.COUNTRY_ID.getName() + "= ? ",
                        new String[]{id}, null);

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
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_favorites:
                // The flipped flag decides whether to insert or delete the row.
                // invalidateOptionsMenu then reruns onPrepareOptionsMenu, which reads the flag
                // back from the provider.
                isFavorite = !isFavorite;
                if (isFavorite) {
                    ContentValues values = new ContentValues(1);
                    values.put(WeedyFavoriteContent.CountryArticle.Columns.COUNTRY_ID.getName(), id);

                    if (getActivity() != null) {
                        getActivity().getContentResolver()
                                .insert(WeedyFavoriteContent.CountryArticle.CONTENT_URI, values);
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().getContentResolver().
                                delete(WeedyFavoriteContent.CountryArticle.CONTENT_URI,
                                        WeedyFavoriteContent.CountryArticle.Columns.COUNTRY_ID.getName() +
                                                " = ?", new String[]{id});
                    }
                }
                getSherlockActivity().invalidateOptionsMenu();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @JavascriptInterface
    public boolean isLast() {
        // True when no next country name was given, which the pager adapter arranges for the last
        // country.
        return TextUtils.isEmpty(nextCountryName);
    }

    @JavascriptInterface
    public String getNextCountryName() {
        return nextCountryName;
    }
}
