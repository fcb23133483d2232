/*
 * Stand-in for the AppLovin SDK's MaxRecyclerAdapter (the ad service is not rebuilt here): wraps
 * the app's adapter; loadAds plans ad rows as the settings say and loads one native ad per row,
 * inserting each at its row (a failed one is left out) and reporting its position.
 */
package com.applovin.mediation.nativeAds.adPlacer;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.util.LinkedList;
import java.util.Queue;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MaxRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int AD_VIEW_TYPE = Integer.MIN_VALUE;

    private final MaxAdPlacerSettings settings;
    private final RecyclerView.Adapter original;
    private final MaxAdPlacer placer = new MaxAdPlacer();
    private final MaxNativeAdLoader loader;
    private final Queue<Integer> plannedPositions = new LinkedList<>();

    public MaxRecyclerAdapter(MaxAdPlacerSettings settings, RecyclerView.Adapter original, Activity activity) {
        this.settings = settings;
        this.original = original;
        loader = new MaxNativeAdLoader(settings.adUnitId, activity);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                Integer position = plannedPositions.poll();
                if (position == null || position > getItemCount()) {
                    return;
                }
                placer.ads.put(position, ad);
                notifyItemInserted(position);
                if (placer.listener != null) {
                    placer.listener.onAdLoaded(position);
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                plannedPositions.poll();
            }
        });
        loader.setRevenueListener(ad -> {
            if (placer.listener != null) {
                placer.listener.onAdRevenuePaid(ad);
            }
        });
    }

    public void setListener(MaxAdPlacer.Listener listener) {
        placer.listener = listener;
    }

    public MaxAdPlacer getAdPlacer() {
        return placer;
    }

    // This stub loads one ad for every planned row at once, while the SDK's placer loads ads a few
    // at a time as its settings allow.
    public void loadAds() {
        plannedPositions.clear();
        for (int position = 0, contentLeft = original.getItemCount(); contentLeft > 0; position++) {
            if (settings.isAdPosition(position)) {
                plannedPositions.add(position);
            } else {
                contentLeft--;
            }
        }
        for (int i = 0; i < plannedPositions.size(); i++) {
            loader.loadAd();
        }
    }

    public void destroy() {
        loader.destroy();
        plannedPositions.clear();
        placer.ads.clear();
    }

    @Override
    public int getItemCount() {
        return original.getItemCount() + placer.ads.size();
    }

    @Override
    public int getItemViewType(int position) {
        return placer.isAdPosition(position) ? AD_VIEW_TYPE : original.getItemViewType(contentIndex(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != AD_VIEW_TYPE) {
            return original.onCreateViewHolder(parent, viewType);
        }
        MaxNativeAdView view = new MaxNativeAdView(placer.binder, parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new RecyclerView.LayoutParams(
                placer.widthDp > 0 ? (int) (placer.widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                placer.heightDp > 0 ? (int) (placer.heightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (placer.isAdPosition(position)) {
            loader.render((MaxNativeAdView) holder.itemView, placer.ads.get(position));
        } else {
            original.onBindViewHolder(holder, contentIndex(position));
        }
    }

    private int contentIndex(int position) {
        return position - placer.ads.headMap(position).size();
    }
}
