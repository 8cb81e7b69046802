/*
 * Reuses AdapterlistviewType unchanged for grid cells, passing the activity and the product list
 * straight to it.
 */
package LorsaTo;

import android.support.v4.app.FragmentActivity;

import get_set.Gridview_type;

import java.util.List;

/**
 * Products in a grid: each cell shows the product's name and image, as AdapterlistviewType does.
 */
public class AdapterGridviewType extends AdapterlistviewType {

    public AdapterGridviewType(FragmentActivity activity, List<Gridview_type> Gridview_type) {
        super(activity, Gridview_type);
    }
}
