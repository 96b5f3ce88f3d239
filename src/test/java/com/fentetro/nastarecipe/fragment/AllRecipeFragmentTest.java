/*
 * Runs the recipe list inside MainActivity under Robolectric, with a local HttpServer bound to the
 * port of api_base_url so that the fragment's real Retrofit calls reach it. Each test sets the
 * JSON answer with serve and may first store rows with the TableRecipeTest helpers. It then calls
 * start, which builds the activity and waits until any API call has finished. Assertions read the
 * recorded query strings, the table, the preferences and the laid-out cards, reaching the
 * fragment's view fields through package access and the framework through Robolectric shadows.
 */
package com.fentetro.nastarecipe.fragment;

import static com.fentetro.nastarecipe.database.TableRecipeTest.names;
import static com.fentetro.nastarecipe.database.TableRecipeTest.recipe;
import static com.fentetro.nastarecipe.database.TableRecipeTest.store;
import static com.fentetro.nastarecipe.database.TableRecipeTest.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.fentetro.nastarecipe.R;
import com.fentetro.nastarecipe.activity.DetailsActivity;
import com.fentetro.nastarecipe.activity.MainActivity;
import com.fentetro.nastarecipe.api.response.ModelRecipe;
import com.fentetro.nastarecipe.constant.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recipe list as the launcher activity hosts it, against a local server at the API setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AllRecipeFragmentTest {

    /**
     * The Robolectric application, used for resources, system services and the database.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written on the server's thread and read by the test, hence a concurrent list.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * volatile because the test thread sets it and the server thread reads it on each request.
     */
    private volatile String answer;
    private HttpServer server;
    private MainActivity activity;
    private AllRecipeFragment fragment;

    @Before
    public void startServer() throws IOException {
        int port = Uri.parse(context.getString(R.string.api_base_url)).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path gets the same answer; the handler records the query string so tests can check
        // recipe_type and last_id.
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // Status 200 with the exact body length, so the client reads the whole JSON body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stopping with delay 0 frees the port at once for the next test.
        server.stop(0);
    }

    private void serve(String status, ModelRecipe... recipes) {
        // Builds {"status": status, "data": [recipes]}, the shape of RecipeResponse, with the
        // recipes serialized by Gson.
        JsonObject response = new JsonObject();
        response.addProperty("status", status);
        response.add("data", new Gson().toJsonTree(Arrays.asList(recipes)));
        answer = response.toString();
    }

    private void start() throws InterruptedException {
        // setup() runs the lifecycle to resumed, so MainActivity has already added the fragment
        // and the first load has started.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment sits in android.R.id.content, where MainActivity put it.
        fragment = (AllRecipeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitForCall();
    }

    /** Runs the main looper until the progress dialog of an API call is gone. */
    static void waitForCall() throws InterruptedException {
        // At most 500 rounds of 10 ms sleep, about five seconds, before failing. Each round runs
        // the main looper so the result that Rx posts there gets delivered.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Also returns on the first round when no dialog was ever shown, as in the offline
            // start.
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the API call did not finish");
    }

    /** Pulls to refresh: the spinner shows and the fragment's refresh listener is called. */
    private void pullToRefresh() throws Exception {
        // setRefreshing(true) does not call the listener, so the one stored in
        // SwipeRefreshLayout's private field is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is switched on first so the tests can check that the fragment switches it
        // off.
        fragment.mSwipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.mSwipeRefreshLayout)).onRefresh();
        waitForCall();
    }

    private View card(int position) {
        RecyclerView list = fragment.rvRecipeList;
        // Measures and lays out the list at 1080x1920 so view holders exist.
        // findViewHolderForAdapterPosition returns null for rows that aren't laid out, which
        // limits the tests to lists that fit on this screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        // A hidden list counts as showing nothing, which the no-match search check relies on.
        if (fragment.rvRecipeList.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < fragment.rvRecipeList.getAdapter().getItemCount(); i++) {
                names.add(((TextView) card(i).findViewById(R.id.tvName)).getText().toString());
            }
        }
        return names;
    }

    /** Clicks as a user does, a frame apart: ButterKnife drops a click until the looper has run. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean cardLiked(int position) {
        // The like button's selected state is what onBindViewHolder sets from aimer.
        return card(position).findViewById(R.id.fabLike).isSelected();
    }

    private SearchView searchView() {
        // The search view comes from the options menu that the fragment adds to the activity.
        return (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void firstOpenFetchesStoresAndListsTheRecipesByName() throws Exception {
        serve("1", recipe(1, "Pumpernickel", 0), recipe(2, "Bratwurst", 0));

        start();

        // With an empty table the first request asks for ids above 0 and the recipe type from
        // Constants.
        assertEquals(Arrays.asList("recipe_type=" + Constants.RECIPE_TYPE + "&last_id=0"), queries);
        assertEquals(2, table().getCount());
        // Stored from the response, then shown by name order, so Bratwurst comes first.
        assertEquals(Arrays.asList("Bratwurst", "Pumpernickel"), shownNames());
        assertEquals(View.GONE, fragment.llNoData.getVisibility());
        assertTrue(searchView() != null && fragment.getFastScroller() != null);
    }

    @Test
    public void offlineFirstOpenToastsFetchesNothingAndShowsTheEmptyView() throws Exception {
        // A null active network makes NetworkUtils.isInternetAvailable return false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        start();

        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        // Offline, the fragment must not send any request.
        assertTrue(queries.isEmpty());
        assertEquals(View.VISIBLE, fragment.llNoData.getVisibility());
        assertEquals(context.getString(R.string.no_recipe_found), fragment.tvNoData.getText().toString());
    }

    @Test
    public void pullToRefreshAddsTheRecipesAfterTheLastIdAndSavesTheUpdate() throws Exception {
        // Rows exist before start, and the only recorded query is the refresh below, so opening
        // with stored rows makes no request.
        store(recipe(1, "Pumpernickel", 0), recipe(2, "Bratwurst", 0));
        start();
        serve("1", recipe(3, "Apple cake", 0));

        pullToRefresh();

        // 2 is the highest stored id, sent as last_id.
        assertEquals(Arrays.asList("recipe_type=" + Constants.RECIPE_TYPE + "&last_id=2"), queries);
        assertEquals(Arrays.asList("Apple cake", "Bratwurst", "Pumpernickel"), shownNames());
        // After this refresh the preference under KEY_LAST_UPDATE_TIME is expected to read 2.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(Constants.KEY_LAST_UPDATE_TIME, -1));
        assertFalse(fragment.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void refreshWithAnotherStatusOrAFailedCallOnlyStopsTheSpinner() throws Exception {
        store(recipe(1, "Pumpernickel", 0));
        start();

        // Any status other than "1" leaves the table as it was, but the spinner still has to stop.
        serve("0", recipe(3, "Apple cake", 0));
        pullToRefresh();
        assertFalse(fragment.mSwipeRefreshLayout.isRefreshing());

        // With the server gone the call fails, and the error path must stop the spinner too.
        server.stop(0);
        pullToRefresh();
        assertFalse(fragment.mSwipeRefreshLayout.isRefreshing());

        // Only the status "0" call reached the server; the failed call was never recorded.
        assertEquals(1, queries.size());
        assertEquals(Arrays.asList("Pumpernickel"), names(table().getRecipeList()));
        // Neither refresh saved an update time.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains(Constants.KEY_LAST_UPDATE_TIME));
    }

    @Test
    public void searchFiltersOnEachKeystrokeAndSubmitHidesTheKeyboard() throws Exception {
        store(recipe(1, "Apple cake", 0), recipe(2, "Beer soup", 0), recipe(3, "Pea soup", 0));
        start();
        SearchView searchView = searchView();

        // submit false only changes the text, so the list is filtered as the text changes. "Sou"
        // matches both soups regardless of case.
        searchView.setQuery("Sou", false);
        assertEquals(Arrays.asList("Beer soup", "Pea soup"), shownNames());
        searchView.setQuery("Soup dumplings", false);
        // No match shows the empty view and hides the list.
        assertEquals(View.VISIBLE, fragment.llNoData.getVisibility());
        assertTrue(shownNames().isEmpty());
        // An empty query brings back all three rows.
        searchView.setQuery("", false);
        assertEquals(3, shownNames().size());

        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search view is given focus and the keyboard is opened first, so the check below
        // shows that submitting closes it.
        shadowOf(activity).setCurrentFocus(searchView);
        keyboard.showSoftInput(searchView, 0);
        searchView.setQuery("cake", true);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void theLikeButtonOnACardTogglesTheFavourite() throws Exception {
        store(recipe(1, "Apple cake", 0), recipe(2, "Beer soup", 0));
        start();

        // Position 1 is Beer soup, because the cards are in name order.
        click(card(1).findViewById(R.id.fabLike));
        assertEquals(Arrays.asList("Beer soup"), names(table().getRecipeFavoriteList()));
        assertTrue(cardLiked(1));
        // Only the clicked card changes.
        assertFalse(cardLiked(0));

        // A second click sets aimer back to 0, which empties the favourites.
        click(card(1).findViewById(R.id.fabLike));
        assertTrue(table().getRecipeFavoriteList().isEmpty());
        assertFalse(cardLiked(1));
    }

    @Test
    public void aCardOpensItsDetailsWhereTheFavouriteSetShowsOnTheListOnReturn() throws Exception {
        store(recipe(1, "Apple cake", 0), recipe(2, "Beer soup", 0));
        start();
        click(card(1));
        // The card is opened with startActivityForResult, so the intent is taken from the
        // started-for-result record.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // Built from the captured intent, so the recipe arrives through the same extra as on a
        // device.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, opened.intent).setup().get();

        assertEquals("Beer soup", details.getTitle().toString());
        ModelRecipe sent = recipe(2, "Beer soup", 0);
        String shown = ((TextView) details.findViewById(R.id.tvDetails)).getText().toString();
        // Each field of the stored recipe must appear somewhere in the details text.
        for (String field : Arrays.asList(sent.getIngredients(), sent.getPreparation(), sent.getTime(),
                sent.getCost(), sent.getDifficulty(), sent.getAuthor())) {
            assertTrue(field, shown.contains(field));
        }

        click(details.findViewById(R.id.fabLike));
        assertTrue(details.findViewById(R.id.fabLike).isSelected());
        assertEquals(Arrays.asList("Beer soup"), names(table().getRecipeFavoriteList()));
        // The list is not refreshed while the details screen is open.
        assertFalse(cardLiked(1));

        details.finish();
        // Even a cancelled result makes the list reload, and the favourite then shows on the card.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cardLiked(1));
    }
}
