/*
 * Shows every stored recipe in a name-sorted list with live search, favorite toggling and
 * pull-to-refresh. On first view it fetches from the API when the table is empty, and otherwise
 * reads the database directly. Each fetch sends the highest stored id, inserts the returned
 * recipes and reloads. setDataList is the single path that rebuilds the list. It is driven by
 * search text changes, fetches, favorite clicks, returns from the details screen and
 * UpdateDataHelper notifications. Every database access takes a fresh TableRecipe, because each
 * one closes its handle after one call.
 */
package com.fentetro.nastarecipe.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fentetro.nastarecipe.R;
import com.fentetro.nastarecipe.activity.DetailsActivity;
import com.fentetro.nastarecipe.adapter.AdapterRecipe;
import com.fentetro.nastarecipe.api.ApiFactory;
import com.fentetro.nastarecipe.api.RxApiCallHelper;
import com.fentetro.nastarecipe.api.RxApiCallback;
import com.fentetro.nastarecipe.api.response.ModelRecipe;
import com.fentetro.nastarecipe.api.response.RecipeResponse;
import com.fentetro.nastarecipe.api.service.RecipeService;
import com.fentetro.nastarecipe.base.BaseFragment;
import com.fentetro.nastarecipe.constant.Constants;
import com.fentetro.nastarecipe.database.TableRecipe;
import com.fentetro.nastarecipe.listener.OnUpdateFragmentListener;
import com.fentetro.nastarecipe.listener.UpdateDataHelper;
import com.fentetro.nastarecipe.utils.NetworkUtils;
import com.fentetro.nastarecipe.utils.PreferenceHelper;
import com.fentetro.nastarecipe.utils.SpacesItemDecoration;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class AllRecipeFragment extends BaseFragment implements AdapterRecipe.OnItemClickListener,
        OnUpdateFragmentListener {

    private static final String TAG = AllRecipeFragment.class.getSimpleName();

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.llNoData)
    LinearLayout llNoData;
    @BindView(R.id.rvRecipeList)
    RecyclerView rvRecipeList;
    @BindView(R.id.fastscroll)
    FastScroller fastScroller;
    @BindView(R.id.tvNoData)
    TextView tvNoData;

    /**
     * Request code for the details screen; any result carrying it triggers a reload.
     */
    private static final int REQUEST_CODE_FAVORITE = 123;

    private AdapterRecipe mAdapterRecipe;
    private CompositeSubscription mCompositeSubscription;
    private SearchView.OnQueryTextListener queryTextListener;

    /**
     * Current search text, where empty means the unfiltered list; the search listener updates it
     * on every keystroke.
     */
    String strQuery = "";
    private SearchView searchView = null;

    public static AllRecipeFragment newInstance() {
        return new AllRecipeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which is where the search view is set up.
        setHasOptionsMenu(true);
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getContext().
                getSystemService(Context.SEARCH_SERVICE);


        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.
                    setSearchableInfo(searchManager.
                            getSearchableInfo(getActivity().getComponentName()));

            // Every change in the search box reloads the list from the database at once. Submit
            // only hides the keyboard, since the list already matches the text.
            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    strQuery = newText;
                    setDataList();

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {

                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        // The search item returns false, leaving it unhandled here. Other items re-attach the
        // query listener before deferring to the superclass.
        switch (item.getItemId()) {
            case R.id.action_search:
                break;
            default:
                searchView.setOnQueryTextListener(queryTextListener);
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        // Registers for update notifications; onUpdateData then reloads this list.
        UpdateDataHelper.getInstance().setOnUpdateFragmentListener(this);
    }

    private void initViews() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mAdapterRecipe = new AdapterRecipe(getContext());
        rvRecipeList.setLayoutManager(layoutManager);
        rvRecipeList.addItemDecoration(new SpacesItemDecoration(6));
        rvRecipeList.setAdapter(mAdapterRecipe);
        mAdapterRecipe.setOnItemClickListener(this);
        fastScroller.setRecyclerView(rvRecipeList);

        tvNoData.setText(getString(R.string.no_recipe_found));

        // An empty table triggers a network fetch whose success path fills the list; otherwise
        // stored rows are shown without any fetch.
        if (TableRecipe.getInstance(getContext()).getCount() == 0) {
            callGetNastaApi();
        } else setDataList();

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Pull-to-refresh asks only for recipes beyond the highest stored id.
                    callGetNastaApi();
                }
            });
        }
    }

    private void callGetNastaApi() {
        // Without connectivity only a toast is shown and no request is made.
        if (!NetworkUtils.isInternetAvailable(getContext())) {
            showToast("No Internet");
        } else {
            showDialog();
            RecipeService recipeService = ApiFactory.newInstance(getContext()).
                    providesService(RecipeService.class);

            // Read through its own TableRecipe because getLastId closes the handle; the value is
            // sent to the API as a string.
            int id = TableRecipe.getInstance(getContext()).getLastId();

            RxApiCallHelper.call(recipeService.getRecipe(Constants.RECIPE_TYPE, String.valueOf(id)),
                    new RxApiCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            hideDialog();

                            RecipeResponse recipeResponse = new
                                    Gson().fromJson(jsonObject, RecipeResponse.class);

                            // Only a status of 1 counts as success. Any other response leaves the
                            // database and list untouched but still stops the refresh indicator.
                            if (recipeResponse != null && recipeResponse.getStatus().
                                    equals("1")) {

                                // Captured before inserting, so it is the highest id before this
                                // batch. With stored ids up to 40 and five new recipes, 40 is
                                // written under KEY_LAST_UPDATE_TIME.
                                int id = TableRecipe.getInstance(getContext()).getLastId();
                                long timeStamp = System.currentTimeMillis();

                                // All returned recipes share the current time. REPLACE overwrites
                                // any whose id already exists, and the write replaces each row's
                                // aimer with the response's value.
                                TableRecipe.getInstance(getContext()).insert(new
                                        ArrayList<ModelRecipe>(recipeResponse.getData()), timeStamp);
                                if (recipeResponse.getData().size() > 0)
                                    PreferenceHelper.getInstance(getContext()).setValue(Constants.KEY_LAST_UPDATE_TIME, id);
                                setDataList();

                                // Lets other registered screens reload once new data is stored.
                                UpdateDataHelper.getInstance().notifyData();
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailed(Throwable throwable) {

                            hideDialog();

                            // Failure only clears the progress UI; no message is shown.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    public FastScroller getFastScroller() {
        return fastScroller;
    }

    private void setDataList() {

        // Skips the reload when the fragment is detached, since TableRecipe needs a Context.
        if (getContext() != null) {
            ArrayList<ModelRecipe> recipes;
            // Whitespace-only text has nonzero length but trims to empty, giving the pattern %%
            // that matches every name. Lowercasing does not change ASCII results, because LIKE
            // already ignores case there.
            if (strQuery.length() > 0) {
                recipes = TableRecipe.getInstance(getContext()).
                        getRecipeList(strQuery.toLowerCase().trim());
            } else {
                recipes = TableRecipe.getInstance(getContext()).
                        getRecipeList();
            }
            // The adapter receives the list even when empty; the empty-state view and the list
            // then swap visibility.
            mAdapterRecipe.setItems(recipes);
            if (recipes.size() > 0) {
                llNoData.setVisibility(View.GONE);
                rvRecipeList.setVisibility(View.VISIBLE);
            } else {
                llNoData.setVisibility(View.VISIBLE);
                rvRecipeList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(View view, ModelRecipe modelRecipe, int position) {
        switch (view.getId()) {
            case R.id.cardView:
                startActivityForResult(DetailsActivity.getIntent(getContext(), modelRecipe),
                        REQUEST_CODE_FAVORITE);
                break;
            case R.id.fabLike:
                // Toggles the favorite flag: 1 becomes 0 and any other value becomes 1. The full
                // insert rewrites the whole row, keeping its original timestamp, and then this
                // list and other screens are refreshed.
                modelRecipe.setAimer((modelRecipe.getAimer() == 1) ? 0 : 1);
                TableRecipe.getInstance(getContext()).insert(modelRecipe,
                        modelRecipe.getTimeStamp());
                setDataList();
                UpdateDataHelper.getInstance().notifyData();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the result code is, so changes made while the details screen was open
        // are reflected.
        if (requestCode == REQUEST_CODE_FAVORITE) {
            setDataList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * Callback registered with UpdateDataHelper in onViewCreated; it rebuilds the list from the
     * database.
     */
    @Override
    public void onUpdateData() {
        setDataList();
    }
}
