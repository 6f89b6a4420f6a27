/*
 * RecyclerView adapter that keeps its own copy of the action list; setData replaces it and redraws
 * every cell. Each cell inflates sport_item_action, loads the icon through ImageLoader and shows
 * the name.
 */
package com.xx.business.fitness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.business.fitness.bean.SportActionBean;
import com.xx.duoduoyundong.R;
import com.xx.lib.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Sport action cells: the action's icon above its name.
 */
public class SportPagerAdapter extends RecyclerView.Adapter<SportPagerAdapter.ActionHolder> {
    private final Context context;
    /**
     * Owned list: setData copies the caller's elements into it, so later changes to the caller's
     * list do not reach the adapter until setData runs again.
     */
    private final List<SportActionBean> items = new ArrayList<>();

    public SportPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SportActionBean> list) {
        items.clear();
        // A null list clears the adapter.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ActionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the parent's layout params apply while
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.sport_item_action, parent, false);
        return new ActionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ActionHolder holder, int position) {
        SportActionBean bean = items.get(position);
        ImageLoader.load(context, holder.iconView, bean.getIcon());
        holder.nameView.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ActionHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;

        /**
         * Looks the two views up once per created cell, not on every bind.
         */
        ActionHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.sport_iv_icon);
            nameView = itemView.findViewById(R.id.sport_tv_name);
        }
    }
}
