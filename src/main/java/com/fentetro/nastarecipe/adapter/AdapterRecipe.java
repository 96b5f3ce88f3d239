/*
 * Backs a RecyclerView with a list of recipes, binding each row's name and liked state. setItems
 * swaps the list and redraws every row. Each ViewHolder binds its views once and sends clicks back
 * to the adapter's listener along with the item at its current position. Clicks on the card and on
 * the like button go to the same callback, and the listener tells them apart by the view's id.
 */
package com.fentetro.nastarecipe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentetro.nastarecipe.R;
import com.fentetro.nastarecipe.api.response.ModelRecipe;

import java.util.ArrayList;

/**
 * A card for each recipe with its name and a like button, selected for a favourite. Clicks on
 * the card and on the like button go to the OnItemClickListener with the view that was clicked.
 */
public class AdapterRecipe extends RecyclerView.Adapter<AdapterRecipe.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private ArrayList<ModelRecipe> mItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public AdapterRecipe(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<ModelRecipe> items) {
        // Keeps the caller's list object itself, so later changes to it show only after another
        // notify.
        mItems = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_recipe, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelRecipe modelRecipe = mItems.get(position);
        holder.tvName.setText(modelRecipe.getName());
        holder.fabLike.setSelected(modelRecipe.getAimer() == 1);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Gets the clicked view so it can branch on R.id.cardView or R.id.fabLike, plus the recipe and
     * its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, ModelRecipe modelRecipe, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.fabLike)
        Button fabLike;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.cardView, R.id.fabLike})
        void onClick(View view) {
            // NO_POSITION while the row is being removed or the data is being rebound; such clicks
            // are dropped.
            int position = getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                // Reads the item from the current mItems, so a click after setItems reports the
                // new list's entry.
                mOnItemClickListener.onItemClick(view, mItems.get(position), position);
            }
        }
    }
}
