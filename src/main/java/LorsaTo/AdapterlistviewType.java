/*
 * Fills RecyclerView rows with each Gridview_type's product_Name and loads its product_Image with
 * Glide into the row's image view. The adapter keeps the caller's list reference, so getItemCount
 * and binding follow that list.
 */
package LorsaTo;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valdenia.valdenia.R;

import get_set.Gridview_type;

import java.util.Collections;
import java.util.List;

public class AdapterlistviewType extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    Gridview_type current;
    List<Gridview_type> Gridview_typedataa = Collections.emptyList();
    int currentPos = 0;
    private LayoutInflater inflater;
    private Context context;


    public AdapterlistviewType(FragmentActivity activity, List<Gridview_type> Gridview_type) {
        context = activity;
        inflater = LayoutInflater.from(context);
        this.Gridview_typedataa = Gridview_type;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listview_layout, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // This local shadows the current field, which binding does not set.
        Gridview_type current = Gridview_typedataa.get(position);
        myHolder.textFishName.setText(current.product_Name);
        // fitCenter scales the image to fit inside the view while keeping its aspect ratio;
        // loading into a recycled view replaces the request the view had before.
        Glide.with(context)
                .load(current.product_Image)
                .fitCenter()
                .into(myHolder.ivFish);
    }

    @Override
    public int getItemCount() {
        return Gridview_typedataa.size();
    }


    /**
     * Caches the row's views once per inflated row so binding does not repeat findViewById.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView textFishName;
        TextView txt_post_excerpt;
        ImageView ivFish;


        public MyHolder(View itemView) {
            super(itemView);
            textFishName = itemView.findViewById(R.id.textFishName);
            txt_post_excerpt = itemView.findViewById(R.id.txt_post_excerpt);
            ivFish = itemView.findViewById(R.id.ivFish);
        }
    }
}
