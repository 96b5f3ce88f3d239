/*
 * Robolectric tests of TableRecipe against the app's real database. The static helpers build fully
 * filled recipes, store them as one batch with time stamp 42, open the table and list names.
 * AllRecipeFragmentTest imports these same helpers. The tests pin the table's ordering by name,
 * its case-insensitive search, its favourite filter, its id threshold, the replace-by-id behaviour
 * and the all-or-nothing batch insert.
 */
package com.fentetro.nastarecipe.database;

import static org.junit.Assert.assertEquals;

import com.fentetro.nastarecipe.api.response.ModelRecipe;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableRecipeTest {

    /** A recipe with every field filled, as the API sends it. */
    public static ModelRecipe recipe(int id, String name, int aimer) {
        // Each text field comes from id or name, so a stored row can be checked field by field.
        // For id 1 the time is "10 min", the cost "cost 1" and the image "image1.jpg".
        ModelRecipe recipe = new ModelRecipe();
        recipe.setId(id);
        recipe.setName(name);
        recipe.setIngredients("ingredients of " + name);
        recipe.setPreparation("preparation of " + name);
        recipe.setTime(id + "0 min");
        recipe.setCost("cost " + id);
        recipe.setDifficulty("difficulty " + id);
        recipe.setImage("image" + id + ".jpg");
        recipe.setAuthor("author of " + name);
        recipe.setAimer(aimer);
        return recipe;
    }

    /** Stores the recipes as one batch, the way the app stores a sync. */
    public static void store(ModelRecipe... recipes) {
        // The table takes an ArrayList, hence the copy of the Arrays.asList view.
        table().insert(new ArrayList<>(Arrays.asList(recipes)), 42L);
    }

    public static TableRecipe table() {
        return TableRecipe.getInstance(RuntimeEnvironment.getApplication());
    }

    public static List<String> names(List<ModelRecipe> recipes) {
        List<String> names = new ArrayList<>();
        for (ModelRecipe recipe : recipes) {
            names.add(recipe.getName());
        }
        return names;
    }

    @Test
    public void batchInsertStoresEveryFieldAndListsByName() {
        // Inserted out of order (ids 5, 1, 3) so that the list order and getLastId can't just
        // follow the insertion order.
        store(recipe(5, "Pumpernickel", 0), recipe(1, "Bratwurst", 1), recipe(3, "Kale stew", 0));

        assertEquals(3, table().getCount());
        // Sorted by name, not by id or insert order.
        assertEquals(Arrays.asList("Bratwurst", "Kale stew", "Pumpernickel"), names(table().getRecipeList()));
        // 5 is the highest id even though 3 was inserted last.
        assertEquals(5, table().getLastId());
        ModelRecipe sent = recipe(1, "Bratwurst", 1);
        sent.setTimeStamp(42L);
        // Comparing the Gson JSON checks every field at once, including image, aimer and the time
        // stamp 42 set by store.
        assertEquals(new Gson().toJson(sent), new Gson().toJson(table().getRecipeList().get(0)));
    }

    @Test
    public void aBadRowRollsBackTheWholeBatchAndFailsASingleInsert() {
        // The middle recipe has a null name, so its row cannot be stored.
        store(recipe(1, "Bratwurst", 0), recipe(2, null, 0), recipe(3, "Kale stew", 0));

        // The bad middle row undoes the first row too, so nothing is stored.
        assertEquals(0, table().getCount());
        // With no rows, getLastId is 0, which is also the last_id of a first sync.
        assertEquals(0, table().getLastId());
        // A failed single insert returns -1 instead of throwing.
        assertEquals(-1, table().insert(recipe(2, null, 0), 42L));
        assertEquals(0, table().getCount());
    }

    @Test
    public void singleInsertReplacesTheRowWithTheSameId() {
        store(recipe(1, "Bratwurst", 0), recipe(2, "Kale stew", 0));

        // Returns 2 here, the same as the recipe's id, instead of -1.
        assertEquals(2, table().insert(recipe(2, "Kale stew", 1), 7L));

        // Still 2 rows: the row with the same id was replaced, not added.
        assertEquals(2, table().getCount());
        assertEquals(Arrays.asList("Kale stew"), names(table().getRecipeFavoriteList()));
    }

    @Test
    public void batchUpdateRewritesTheRowsWithTheNewTimeStamp() {
        store(recipe(1, "Bratwurst", 0));

        // Id 2 is not in the table yet, so update must also add rows that are missing.
        table().update(new ArrayList<>(Arrays.asList(recipe(1, "Currywurst", 0), recipe(2, "Kale stew", 0))), 99L);

        assertEquals(Arrays.asList("Currywurst", "Kale stew"), names(table().getRecipeList()));
        // Row 0 is Currywurst, the renamed row 1, and it now carries the update's time stamp.
        assertEquals(99L, table().getRecipeList().get(0).getTimeStamp());
    }

    @Test
    public void searchesAndFavouritesReturnOnlyTheMatchingRows() {
        store(recipe(1, "Apple cake", 1), recipe(2, "Beer soup", 0), recipe(3, "Pea soup", 1),
                recipe(4, "Apple pancake", 0));

        // "SOUP" matches "Beer soup" and "Pea soup", so the match ignores case and finds the text
        // inside the name.
        assertEquals(Arrays.asList("Beer soup", "Pea soup"), names(table().getRecipeList("SOUP")));
        assertEquals(Arrays.asList("Apple cake", "Pea soup"), names(table().getRecipeFavoriteList()));
        // Apple pancake matches "apple" but has aimer 0, so only Apple cake is returned.
        assertEquals(Arrays.asList("Apple cake"), names(table().getRecipeFavoriteList("apple")));
        // Only ids above 2 (3 and 4) are returned, sorted by name.
        assertEquals(Arrays.asList("Apple pancake", "Pea soup"), names(table().getNewRecipeList(2)));
        assertEquals(Arrays.asList("Pea soup"), names(table().getNewRecipeList(2, "soup")));
    }
}
