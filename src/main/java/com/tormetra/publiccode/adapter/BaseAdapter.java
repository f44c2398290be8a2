/*
 * Generic RecyclerView adapter that keeps its own list of items. setData and clear replace or
 * empty that list and redraw every row. onCreateViewHolder inflates the subclass layout and passes
 * the view to createHolder, and onBindViewHolder hands each item to bindItem and attaches the row
 * click. Subclasses supply only the layout id, the holder and the binding.
 */
package com.tormetra.publiccode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: subclasses give the row layout, make the holder and
 * bind an item; a click on a row goes to the item click listener.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    protected final Context context;
    /**
     * Owned by the adapter; setData copies the caller's entries into it, so later changes to the
     * caller's list are not seen until setData is called again.
     */
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    protected abstract VH createHolder(View itemView);

    protected abstract void bindItem(VH holder, T item, int position);

    protected abstract int getLayoutId();

    /** Replaces the items with the given list. */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy; a caller that changes it must also call a notify
     * method itself so the rows update.
     */
    public List<T> getData() {
        return data;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent for its layout params but not attached (false),
        // because RecyclerView attaches rows itself.
        return createHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        final T item = data.get(position);
        bindItem(holder, item, position);
        // The listener is read when the click happens, so one set after binding still gets clicks.
        // The item passed is the one bound here, while the position is the holder's current
        // adapter position, which can differ once rows have moved.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
