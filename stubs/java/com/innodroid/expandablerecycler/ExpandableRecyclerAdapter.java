/*
 * Stand-in for the expandable RecyclerView adapter library, which no registry serves. Written
 * from what Product_Adapter calls: list items with a type, headers whose arrow expands and
 * collapses the items under them, visibleItems, inflate and setItems.
 */
package com.innodroid.expandablerecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<ExpandableRecyclerAdapter.ViewHolder> {

    /** The item type of a header; every other type is a child of the header above it. */
    public static final int TYPE_HEADER = 1000;

    protected Context mContext;
    protected List<T> allItems = new ArrayList<>();
    protected List<T> visibleItems = new ArrayList<>();
    /** Indexes into allItems of the headers that are expanded. */
    private final Set<Integer> expandedHeaders = new HashSet<>();

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    public static class ListItem {
        public int ItemType;

        public ListItem(int itemType) {
            ItemType = itemType;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public class HeaderViewHolder extends ViewHolder {
        ImageView arrow;

        public HeaderViewHolder(View view, ImageView arrow) {
            super(view);
            this.arrow = arrow;
        }

        /**
         * Turns the arrow to show the header's state; a tap on the row or the arrow expands or
         * collapses the items under it.
         */
        public void bind(int position) {
            final T item = visibleItems.get(position);
            if (arrow != null) {
                arrow.setRotation(isExpanded(item) ? 180 : 0);
                arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(item);
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(item);
                }
            });
        }
    }

    protected View inflate(int resourceID, ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(resourceID, viewGroup, false);
    }

    /** Replaces the items; every header starts collapsed. */
    public void setItems(List<T> items) {
        allItems = new ArrayList<>(items);
        expandedHeaders.clear();
        updateVisibleItems();
    }

    public boolean isExpanded(T header) {
        return expandedHeaders.contains(allItems.indexOf(header));
    }

    public void toggle(T header) {
        int index = allItems.indexOf(header);
        if (!expandedHeaders.remove(index)) {
            expandedHeaders.add(index);
        }
        updateVisibleItems();
    }

    private void updateVisibleItems() {
        List<T> visible = new ArrayList<>();
        boolean showChildren = true;
        for (int i = 0; i < allItems.size(); i++) {
            T item = allItems.get(i);
            if (item.ItemType == TYPE_HEADER) {
                visible.add(item);
                showChildren = expandedHeaders.contains(i);
            } else if (showChildren) {
                visible.add(item);
            }
        }
        visibleItems = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).ItemType;
    }
}
