/*
 * Fills a ListView with the submitted date of each Dynamic_Search entry and lets filter narrow the
 * shown entries by that date. Two lists work together: mSearchData is the caller's list, which is
 * shown and rewritten by filter, and arraylist is a copy taken in the constructor from which every
 * filter rebuilds. Tapping a row stores its date in Dynamic_Search_Fragment.search_text and opens
 * a Dynamic_Fragment holding that entry's field ids and values.
 */
package LorsaTo;

import Fragments.Dynamic_Fragment;
import Fragments.Dynamic_Search_Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.valdenia.R;

import get_set.Dynamic_Search;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Dynamic_Search_Adapter extends BaseAdapter {
    View view;
    private LayoutInflater inflater;
    private TextView mtxt_post_name;
    private LinearLayout mlin_list_item;
    List<Dynamic_Search> mSearchData;
    ArrayList<Dynamic_Search> arraylist;
    Context ctx;
    /**
     * The copy is taken once here and this class never adds to it, so filter can only ever show
     * entries present at construction.
     */
    public Dynamic_Search_Adapter(List<Dynamic_Search> cancel_type, Context context) {
        this.mSearchData = cancel_type;
        arraylist = new ArrayList<>();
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
        // The inflater is fetched from the parent's context on the first getView and reused after
        // that.
        if (inflater == null)
            inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call, so view and the two widget fields hold the last row
        // built.
        view = inflater.inflate(R.layout.dynamic_row_item, parent, false);
        mtxt_post_name = view.findViewById(R.id.dynamic_row_item_submited_date);
        mlin_list_item = view.findViewById(R.id.dynamic_row_item_lin_item);
        mtxt_post_name.setText(mSearchData.get(position).getSubmited_dt());
        // The position is read against mSearchData at tap time, so after a filter it indexes the
        // filtered list.
        mlin_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dynamic_Search_Fragment.search_text=mSearchData.get(position).getSubmited_dt();
                Dynamic_Search mDynamic_Search_List=mSearchData.get(position);
                String[] STR_FIELD_ID = mDynamic_Search_List.getForm_Field_Value_Id();
                String[] STR_FIELD_VALUE = mDynamic_Search_List.getForm_Field_Value();
                Toast.makeText(ctx,Dynamic_Search_Fragment.search_text, Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putStringArray("STR_FIELD_ID", STR_FIELD_ID);
                bundle.putStringArray("STR_FIELD_VALUE", STR_FIELD_VALUE);
                // ctx must be a FragmentActivity; the fragment is added over main_fragment with a
                // back stack entry, so Back returns to the list.
                FragmentManager fm_dynamic = ((FragmentActivity)ctx).getSupportFragmentManager();
                FragmentTransaction ft_dynamic = fm_dynamic.beginTransaction();
                Dynamic_Fragment fragment_dynamic = new Dynamic_Fragment();
                fragment_dynamic.setArguments(bundle);
                ft_dynamic.add(R.id.main_fragment,fragment_dynamic);
                ft_dynamic.addToBackStack(null);
                ft_dynamic.commit();
            }
        });
        return view;
    }

    /**
     * Lowercases the query with the default locale, empties mSearchData and re-adds each stored
     * entry whose lowercased date contains it; for example "AB" keeps a date reading "xAbc".
     * textCat and textCity do not affect the result.
     */
    public void filter(String charText,String textCat,String textCity) {

        charText = charText.toLowerCase(Locale.getDefault());
        // mSearchData is the caller's list, so clearing it changes that list in place.
        mSearchData.clear();
        for (Dynamic_Search gridDetail : arraylist) {
            if (gridDetail.getSubmited_dt().toLowerCase(Locale.getDefault()).contains(charText)) {
                mSearchData.add(gridDetail);
            }
            notifyDataSetChanged();
        }
    }

}
