/*
 * Shows one recipe handed over in the starting Intent and lets its favourite flag be flipped and
 * written back. getIntent packs the recipe under EXTRA_RECIPE and onCreate reads it from there, so
 * callers must start the screen through getIntent. onCreate fills the title, the details text and
 * the like button. onLikeClick then changes the same mModelRecipe, stores it through TableRecipe
 * and updates the button.
 */
package com.fentetro.nastarecipe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentetro.nastarecipe.R;
import com.fentetro.nastarecipe.api.response.ModelRecipe;
import com.fentetro.nastarecipe.database.TableRecipe;

/**
 * Shows one recipe, named in the title, and lets its favourite flag be changed and stored.
 */
public class DetailsActivity extends AppCompatActivity {

    /**
     * Key that getIntent writes and onCreate reads; the two must match.
     */
    private static final String EXTRA_RECIPE = "recipe";

    @BindView(R.id.tvDetails)
    TextView tvDetails;
    @BindView(R.id.fabLike)
    Button fabLike;

    private ModelRecipe mModelRecipe;

    /**
     * ModelRecipe is Serializable, which is what lets it go into the Intent as an extra.
     */
    public static Intent getIntent(Context context, ModelRecipe modelRecipe) {
        return new Intent(context, DetailsActivity.class).putExtra(EXTRA_RECIPE, modelRecipe);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        ButterKnife.bind(this);
        // Needs the extra from getIntent: without it mModelRecipe is null and the next line throws
        // a NullPointerException.
        mModelRecipe = (ModelRecipe) getIntent().getSerializableExtra(EXTRA_RECIPE);
        setTitle(mModelRecipe.getName());
        // The six values fill the placeholders of recipe_details in this order.
        tvDetails.setText(getString(R.string.recipe_details, mModelRecipe.getIngredients(),
                mModelRecipe.getPreparation(), mModelRecipe.getTime(), mModelRecipe.getCost(),
                mModelRecipe.getDifficulty(), mModelRecipe.getAuthor()));
        // Only aimer == 1 shows as selected; any other value shows as not selected.
        fabLike.setSelected(mModelRecipe.getAimer() == 1);
    }

    @OnClick(R.id.fabLike)
    void onLikeClick() {
        // The same toggle as on the list: 1 becomes 0, anything else 1, the timestamp kept.
        mModelRecipe.setAimer((mModelRecipe.getAimer() == 1) ? 0 : 1);
        // The whole row is written back, so the other fields are stored again along with aimer.
        TableRecipe.getInstance(this).insert(mModelRecipe, mModelRecipe.getTimeStamp());
        // Set after the store, so the button reflects the value just written.
        fabLike.setSelected(mModelRecipe.getAimer() == 1);
    }
}
