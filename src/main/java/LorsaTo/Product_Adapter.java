/*
 * Shows a two-level expandable list of menu entries and opens content when an entry's label is
 * tapped. Each PeopleListItem gets its row type from the constructor used, and onCreateViewHolder
 * builds a HeaderViewHolder or PersonViewHolder from that type. onBindViewHolder repeats the same
 * split so each cast matches the holder that was created. Both holders read from the library's
 * visibleItems list and, on a label tap, branch on the item's design_id: 5, 6 and 7 add a fragment
 * over R.id.main_fragment on the back stack, 8 starts ImageViolation_Activity, and any other value
 * does nothing. The Context given to the constructor must be a FragmentActivity for the fragment
 * branches to work.
 */
package LorsaTo;

import Fragments.Menu_click_Fragment;
import Fragments.Sub_item_Fragment;
import Fragments.Webview_Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.innodroid.expandablerecycler.ExpandableRecyclerAdapter;
import com.valdenia.valdenia.ImageViolation_Activity;
import com.valdenia.valdenia.MainActivity;
import com.valdenia.valdenia.R;

/**
 * Expandable list with two row kinds: headers of view type TYPE_HEADER and child rows of
 * TYPE_PERSON.
 */
public class Product_Adapter extends ExpandableRecyclerAdapter<Product_Adapter.PeopleListItem> {

    /**
     * Must differ from TYPE_HEADER. The create and bind switches treat every type other than
     * TYPE_HEADER as a child row.
     */
    public static final int TYPE_PERSON = 1001;
    /**
     * Used for Glide loads, for starting activities and, cast to FragmentActivity, for reaching
     * the support FragmentManager in the click handlers.
     */
    Context ctx;


    /**
     * One row's data; which constructor is called fixes the row type. Header items never set id,
     * so a header tap for design 5 or 7 puts a null P_Id in the bundle.
     */
    public static class PeopleListItem extends ExpandableRecyclerAdapter.ListItem {
        /**
         * Shown as the row label, sent as the "back" argument for designs 5 and 7, and set as the
         * toolbar title for designs 5, 6 and 7.
         */
        public String Text;
        public String id;
        public String Image_url;
        public String content_type_id_m;
        public String content_type_value_m;
        /**
         * Compared case-insensitively against "5", "6", "7" and "8" on tap to choose where the tap
         * leads.
         */
        public String design_id;


        /**
         * Header row. Example: new PeopleListItem("Menu", url, "2", "x", "5") makes a header whose
         * label tap opens Menu_click_Fragment with P_Id null.
         */
        public PeopleListItem(String group, String image, String content_type_id, String content_type_value,String design_i) {
            super(TYPE_HEADER);
            Text = group;
            Image_url = image;
            content_type_id_m = content_type_id;
            content_type_value_m = content_type_value;
            design_id = design_i;
        }

        /**
         * Child row; the second argument becomes id and is sent as P_Id by the design 5 and 7
         * branches.
         */
        public PeopleListItem(String first, String last, String image, String content_type_id, String content_type_value, String design_i) {
            super(TYPE_PERSON);
            Text = first;
            id = last;
            Image_url = image;
            content_type_id_m = content_type_id;
            content_type_value_m = content_type_value;
            design_id = design_i;
        }
    }

    public Product_Adapter(Context context) {
        super(context);
        ctx = context;
    }

    /**
     * Any view type other than TYPE_HEADER gets the item_person layout, so a new row type needs
     * its own case here and in onBindViewHolder.
     */
    @Override
    public ExpandableRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ExpandableRecyclerAdapter.ViewHolder view1;
        // This TYPE_HEADER must match the type passed by the header constructor, or headers get
        // child layouts.
        switch (viewType) {
            case TYPE_HEADER:
                view1 = new Product_Adapter.HeaderViewHolder(inflate(R.layout.item_header, parent));
                break;
            default:
                view1 = new Product_Adapter.PersonViewHolder(inflate(R.layout.item_person, parent));
                break;
        }
        return view1;


    }

    @Override
    public void onBindViewHolder(ExpandableRecyclerAdapter.ViewHolder holder, int position) {
        // getItemViewType reports the type stored in the item, and the cases mirror
        // onCreateViewHolder, so each cast gets the holder class built for that type.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((HeaderViewHolder) holder).bind(position);
                break;
            default:
                ((PersonViewHolder) holder).bind(position);
                break;
        }
    }

    /**
     * Child row holder: a label that navigates on tap and an image loaded by Glide.
     */
    public class PersonViewHolder extends ViewHolder {

        TextView name;
        ImageView item_image;

        public PersonViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_name);
            item_image = view.findViewById(R.id.item_image);

        }

        /**
         * Only the name text opens content. The click reads the row's position when tapped,
         * since rows move when a header above them expands or collapses.
         */
        public void bind(final int position) {
            name.setText(visibleItems.get(position).Text);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // design_id 5: Menu_click_Fragment gets P_Id, the content type id and value,
                    // and the label as "back".
                    if (visibleItems.get(position).design_id.equalsIgnoreCase("5")) {
                        Bundle bundle = new Bundle();
                        FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Menu_click_Fragment fragment = new Menu_click_Fragment();
                        bundle.putString("P_Id", visibleItems.get(position).id);
                        bundle.putString("content_type_id", visibleItems.get(position).content_type_id_m);
                        bundle.putString("content_type_value", visibleItems.get(position).content_type_value_m);
                        bundle.putString("back", visibleItems.get(position).Text);
                        fragment.setArguments(bundle);
                        // add stacks the fragment over whatever main_fragment already holds
                        // instead of replacing it; addToBackStack lets Back remove it again.
                        ft.add(R.id.main_fragment, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        // After the commit, the toolbar title is set to the tapped label and the
                        // left drawer is toggled.
                        MainActivity.txt_app_name.setText(visibleItems.get(position).Text);
                        MainActivity.slide_me.toggleLeftDrawer();
                    }  else if (visibleItems.get(position).design_id.equalsIgnoreCase("6")) {
                        Bundle bundle = new Bundle();
                        FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Webview_Fragment fragment = new Webview_Fragment();
                        bundle.putString("content_type_id", visibleItems.get(position).content_type_id_m);
                        bundle.putString("content_type_value", visibleItems.get(position).content_type_value_m);
                        fragment.setArguments(bundle);
                        ft.add(R.id.main_fragment, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        MainActivity.txt_app_name.setText(visibleItems.get(position).Text);
                        MainActivity.slide_me.toggleLeftDrawer();
                    } else if (visibleItems.get(position).design_id.equalsIgnoreCase("7")) {
                        Bundle bundle = new Bundle();
                        FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Sub_item_Fragment fragment = new Sub_item_Fragment();
                        bundle.putString("P_Id", visibleItems.get(position).id);
                        bundle.putString("content_type_id", visibleItems.get(position).content_type_id_m);
                        bundle.putString("content_type_value", visibleItems.get(position).content_type_value_m);
                        bundle.putString("back", visibleItems.get(position).Text);
                        fragment.setArguments(bundle);
                        ft.add(R.id.main_fragment, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        MainActivity.txt_app_name.setText(visibleItems.get(position).Text);
                        MainActivity.slide_me.toggleLeftDrawer();
                    } else if (visibleItems.get(position).design_id.equalsIgnoreCase("8")) {
                        Intent intent = new Intent(ctx, ImageViolation_Activity.class);
                        intent.putExtra("type", "Camera");
                        ctx.startActivity(intent);
                        MainActivity.slide_me.toggleLeftDrawer();
                    }

                }
            });
            // The image is bound on every bind, separate from the click; fitCenter scales it to
            // fit item_image while keeping its aspect ratio.
            Glide.with(ctx).load(visibleItems.get(position).Image_url)
                    .fitCenter().into(item_image);
        }
    }

    /**
     * Header holder; the item_arrow view is handed to the library constructor for the library's
     * own header handling.
     */
    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {

        TextView name;
        ImageView item_header_image;

        public HeaderViewHolder(View view) {
            super(view, view.findViewById(R.id.item_arrow));
            item_header_image = view.findViewById(R.id.item_header_image);
            name = view.findViewById(R.id.item_header_name);

        }

        @Override
        public void bind(final int position) {
            // The library's header binding runs first, then this class adds its label listener,
            // image and text.
            super.bind(position);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same design_id dispatch as in PersonViewHolder; a change to one branch set
                    // has to be copied to the other to keep headers and children behaving alike.
                    int position = getAdapterPosition();
                    if (visibleItems.get(position).design_id.equalsIgnoreCase("5")) {
                        Bundle bundle = new Bundle();
                        FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Menu_click_Fragment fragment = new Menu_click_Fragment();
                        // Header items leave id unset, so P_Id is null when a header is tapped.
                        bundle.putString("P_Id", visibleItems.get(position).id);
                        bundle.putString("content_type_id", visibleItems.get(position).content_type_id_m);
                        bundle.putString("content_type_value", visibleItems.get(position).content_type_value_m);
                        bundle.putString("back", visibleItems.get(position).Text);
                        fragment.setArguments(bundle);
                        ft.add(R.id.main_fragment, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        MainActivity.txt_app_name.setText(visibleItems.get(position).Text);
                        MainActivity.slide_me.toggleLeftDrawer();
                    } else if (visibleItems.get(position).design_id.equalsIgnoreCase("6")) {
                        Bundle bundle = new Bundle();
                        FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Webview_Fragment fragment = new Webview_Fragment();
                        bundle.putString("content_type_id", visibleItems.get(position).content_type_id_m);
                        bundle.putString("content_type_value", visibleItems.get(position).content_type_value_m);
                        fragment.setArguments(bundle);
                        ft.add(R.id.main_fragment, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        MainActivity.txt_app_name.setText(visibleItems.get(position).Text);
                        MainActivity.slide_me.toggleLeftDrawer();
                    } else if (visibleItems.get(position).design_id.equalsIgnoreCase("7")) {
                        Bundle bundle = new Bundle();
                        FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        Sub_item_Fragment fragment = new Sub_item_Fragment();
                        bundle.putString("P_Id", visibleItems.get(position).id);
                        bundle.putString("content_type_id", visibleItems.get(position).content_type_id_m);
                        bundle.putString("content_type_value", visibleItems.get(position).content_type_value_m);
                        bundle.putString("back", visibleItems.get(position).Text);
                        fragment.setArguments(bundle);
                        ft.add(R.id.main_fragment, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        MainActivity.txt_app_name.setText(visibleItems.get(position).Text);
                        MainActivity.slide_me.toggleLeftDrawer();
                    } else if (visibleItems.get(position).design_id.equalsIgnoreCase("8")) {
                        Intent intent = new Intent(ctx, ImageViolation_Activity.class);
                        intent.putExtra("type", "Camera");
                        ctx.startActivity(intent);
                        MainActivity.slide_me.toggleLeftDrawer();
                    }
                }
            });

            // Loads the header image into item_header_image, scaled with fitCenter like the child
            // rows.
            Glide.with(ctx).load(visibleItems.get(position).Image_url)
                    .fitCenter().into(item_header_image);
            name.setText(visibleItems.get(position).Text);

        }

    }

}
