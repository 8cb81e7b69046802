/*
 * List adapter for user advertisement search results, showing a title and a date in each row. It
 * filters in place: mSearchData is the list the rows are drawn from, while arraylist keeps a copy
 * of every item given at construction so filter can rebuild the shown list from it. Tapping a row
 * stores the post id in a static field and opens Register_Fragment on top of the current screen.
 */
package LorsaTo;

import Fragments.Register_Fragment;
import Fragments.UserAdvtPage_Fragment;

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

public class User_Advt_Search_Adapter extends BaseAdapter {
    List<Gridview_search> mSearchData;
    private TextView txt_post_name, txt_post_date;
    ArrayList<Gridview_search> arraylist;
    private LayoutInflater inflater;
    private LinearLayout lin_list_item;
    View view;
    Context ctx;

    /**
     * mSearchData is the caller's own list, so filter changes that list too; arraylist holds the
     * full set.
     */
    public User_Advt_Search_Adapter(List<Gridview_search> cancel_type, Context context) {
        this.mSearchData = cancel_type;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(mSearchData);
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
            inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A new row is inflated on every call and convertView is not reused, so the row fields
        // always refer to the latest row.
        view = inflater.inflate(R.layout.row_item, parent, false);

        txt_post_name = view.findViewById(R.id.stringName);
        txt_post_date = view.findViewById(R.id.stringCity);

        //Get the Layout Id...
        lin_list_item = view.findViewById(R.id.lin_item);

        txt_post_name.setText(mSearchData.get(position).getPost_title());
        txt_post_date.setText(mSearchData.get(position).getFromDate());

        lin_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These static fields are set before the transaction so Register_Fragment can read
                // which post was tapped.
                UserAdvtPage_Fragment.search_userAdvtText = mSearchData.get(position).getPost_Id();
                Register_Fragment.isAdvtPageFrom = true;

                // ctx must be a FragmentActivity, otherwise this cast throws.
                FragmentManager fm_Update = ((FragmentActivity) ctx).getSupportFragmentManager();
                FragmentTransaction ft_Update = fm_Update.beginTransaction();
                Register_Fragment fragment_update = new Register_Fragment();
                // Added over the current content instead of replacing it, and put on the back
                // stack so Back removes it.
                ft_Update.add(R.id.main_fragment, fragment_update);
                ft_Update.addToBackStack(null);
                ft_Update.commit();
            }
        });

        return view;
    }

    /**
     * Case-insensitive substring match on the title; an empty query matches every item and
     * restores the full list.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mSearchData.clear();
        for (Gridview_search gridDetail : arraylist) {
            if (gridDetail.getPost_title().toLowerCase(Locale.getDefault()).contains(charText)) {
                mSearchData.add(gridDetail);
            }
            notifyDataSetChanged();
        }
    }
}
