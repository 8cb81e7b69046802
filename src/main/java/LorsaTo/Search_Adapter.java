/*
 * Lists search results and narrows them by title. The constructor keeps the caller's list as the
 * displayed list and copies it into arraylist. filter rebuilds the displayed list from that copy,
 * so the copy holds the full set of results. Tapping a row stores its title in the static
 * Search_Fragment.search_text and adds BookItem_Fragment over R.id.main_fragment.
 */
package LorsaTo;

import Fragments.BookItem_Fragment;
import Fragments.Search_Fragment;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdenia.valdenia.R;

import get_set.Gridview_search;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Search_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<Gridview_search> mStringFilterList;
    /**
     * The same list object the caller passed in; filter clears and refills it, so the caller's
     * list changes too.
     */
    List<Gridview_search> mSearchData;

    private TextView mtxt_post_date, mtxt_post_name;
    private LinearLayout mlin_list_item;
    View view;
    /**
     * Snapshot taken in the constructor; items added to the caller's list later never reach
     * filter.
     */
    ArrayList<Gridview_search> arraylist;
    Context ctx;


    public Search_Adapter(List<Gridview_search> cancel_type, Context context) {
        mSearchData = cancel_type;

        arraylist = new ArrayList<Gridview_search>();
        arraylist.addAll(mSearchData);
        ctx = context;
    }

    @Override
    public int getCount() {
        return mSearchData.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A new row is inflated on every call without reusing convertView, and the row fields are
        // overwritten each time.
        view = inflater.inflate(R.layout.row_item, parent, false);

        mtxt_post_name = view.findViewById(R.id.stringName);
        mtxt_post_date = view.findViewById(R.id.stringCity);
        mlin_list_item = view.findViewById(R.id.lin_item);

        mtxt_post_date.setText(mSearchData.get(position).getFromDate());
        mtxt_post_name.setText(mSearchData.get(position).getPost_title() + " by " + mSearchData.get(position).getPost_username() + " in " + mSearchData.get(position).getPost_city());


        mlin_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title reaches BookItem_Fragment only through this static field, which is set
                // before the fragment is added.
                Search_Fragment.search_text = mSearchData.get(position).getPost_title();

                FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                BookItem_Fragment fragment = new BookItem_Fragment();
                ft.add(R.id.main_fragment, fragment);
                ft.addToBackStack(null);
                ft.commit();

            }
        });


        return view;
    }


    /**
     * Keeps items whose post title contains charText, ignoring case. Example: "bike" keeps
     * "Mountain Bike"; an empty string matches every title and restores the full snapshot.
     */
    public void filter(String charText,String textCat,String textCity) {
        charText = charText.toLowerCase(Locale.getDefault());
        mSearchData.clear();
        for (Gridview_search gridDetail : arraylist) {
            if (gridDetail.getPost_title().toLowerCase(Locale.getDefault()).contains(charText)) {
                mSearchData.add(gridDetail);
            }
        }
        notifyDataSetChanged();
    }


}
