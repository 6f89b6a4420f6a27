/*
 * A RecyclerView adapter that lists red packet items. It creates rows through the holder's static
 * factory and binds each one with the context, the item and its position. The list is kept by
 * reference, not copied, so status changes the holder makes to an item show in this list too.
 */
package com.xx.business.stepexchange.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.business.stepexchange.bean.RedPacketItemBean;

import java.util.List;

public class StepExcRedPacketAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<RedPacketItemBean> items;

    public StepExcRedPacketAdapter(Context context, LayoutInflater inflater, List<RedPacketItemBean> items) {
        this.context = context;
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates StepExcRedPacketHolder instances
        // through createHolder.
        bindHolder((StepExcRedPacketHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public StepExcRedPacketHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return StepExcRedPacketHolder.createHolder(inflater, parent);
    }

    public void bindHolder(@NonNull StepExcRedPacketHolder holder, int position) {
        // The position passed to the holder is captured by its click listener, which uses it to
        // check that the holder still shows that row.
        holder.bindItem(context, items.get(position),position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never reached with a null list.
        return items == null ? 0 : items.size();
    }
}
