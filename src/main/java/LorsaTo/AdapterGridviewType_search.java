/*
 * Binds search results to RecyclerView rows. onCreateViewHolder inflates the shared list layout,
 * MyHolder looks up its two text views once, and onBindViewHolder fills them from the entry at
 * that position. The adapter holds the caller's list itself, so changes to that list appear only
 * after the caller notifies the adapter.
 */
package LorsaTo;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdenia.valdenia.R;

import get_set.Gridview_search;

import java.util.List;

/**
 * The product search grid: each cell shows the product's name and price.
 */
public class AdapterGridviewType_search extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is assigned here, not a copy of it, and its size is the item count.
     */
    List<Gridview_search> Gridview_searchdata;
    private LayoutInflater inflater;
    private Context context;

    public AdapterGridviewType_search(FragmentActivity activity, List<Gridview_search> Gridview_search) {
        context = activity;
        inflater = LayoutInflater.from(context);
        this.Gridview_searchdata = Gridview_search;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listview_layout, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MyHolder.
        MyHolder myHolder = (MyHolder) holder;
        Gridview_search current = Gridview_searchdata.get(position);
        myHolder.txt_name.setText(current.post_title);
        myHolder.txt_price.setText(current.product_price);
    }

    @Override
    public int getItemCount() {
        return Gridview_searchdata.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        TextView txt_price;

        public MyHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.textFishName);
            // The price is shown in the view with id txt_post_excerpt, the second text view of
            // listview_layout.
            txt_price = itemView.findViewById(R.id.txt_post_excerpt);
        }
    }
}
