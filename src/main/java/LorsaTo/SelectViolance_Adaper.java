/*
 * Shows one TextView row per entry of the given list, using the value stored under the "title" key
 * of each HashMap. Rows are recycled: a new row gets a ViewHolder that stores itself as the view's
 * tag, and getView reads it back from that tag.
 */
package LorsaTo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdenia.valdenia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectViolance_Adaper extends BaseAdapter
{

    public Context mContext;
    LayoutInflater mInflater;
    ArrayList<HashMap<String, String>> array_data = new ArrayList<HashMap<String, String>>();

    public SelectViolance_Adaper(Context activity,  ArrayList<HashMap<String, String>> array_data1)
    {
        mContext = activity;
        array_data = array_data1;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    class ViewHolder
    {
        public TextView txt_title;


        public ViewHolder(View vi)
        {
            txt_title = vi.findViewById(R.id.txt_title);

            vi.setTag(this);
        }
    }

    public int getCount()
    {
        // A null list makes size() throw; the exception is caught and the count is 0, so the list
        // shows empty.
        try {
            return array_data.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {

        View vi = convertView;
        if (vi == null)
        {
            vi = View.inflate(mContext, R.layout.violancetype_lyt, null);
            // The ViewHolder constructor sets itself as the tag, so the getTag cast below works
            // for new and recycled rows alike.
            new ViewHolder(vi);
        }
        ViewHolder holder = (ViewHolder) vi.getTag();


        // A map without a "title" key gives null, which TextView shows as empty text.
        holder.txt_title.setText(array_data.get(position).get("title"));



        return vi;
    }

    public class getitemutils{

    }


}
