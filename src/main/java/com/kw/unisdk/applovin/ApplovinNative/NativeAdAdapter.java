/*
 * Supplies plain text rows to a RecyclerView so that a MaxRecyclerAdapter can place native ads
 * between them. Each string becomes one full-width TextView row, and the list size is the row
 * count.
 */
package com.kw.unisdk.applovin.ApplovinNative;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The content rows a MaxRecyclerAdapter places native ads among: one text row per string, which
 * NativeAdPlacer fills with blanks.
 */
public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is kept as given, not copied, so the row count follows its current size.
     */
    private final List<String> items;

    public NativeAdAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract and no extra
        // fields are needed.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    /**
     * The cast holds because every row made in onCreateViewHolder is a TextView.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
