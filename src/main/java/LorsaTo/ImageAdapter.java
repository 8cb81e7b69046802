/*
 * Shows a grid of square image tiles from a list of file paths, where the entry "AddImage" draws
 * an add tile. Each photo tile decodes its file at reduced size and has a delete button. That
 * button deletes the file, reports the position to the grid's item-click listener, and then drops
 * the entry and refreshes. The list is one static field shared by all instances. Tile size depends
 * on the device width stored in SharePrefranc before the grid is shown.
 */
package LorsaTo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valdenia.valdenia.R;

import java.io.File;
import java.util.ArrayList;

import utility.SharePrefranc;

@SuppressLint({"ViewHolder", "InflateParams"})
public class ImageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String type = "", deleteBtnstatus;
    private Context mContext;
    private Activity activity;
    // Shared by every instance: each constructor replaces it with the caller's list itself, so
    // removals below also change the caller's list and any other live adapter.
    static ArrayList<String> imageList = new ArrayList<>();

    public ImageAdapter(Context activity, ArrayList<String> imageList_) {
        mContext = activity;
        this.activity = (Activity) activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageList=imageList_;
    }

    public class getitemutils {
        ImageView imageView, img_delete;
        RelativeLayout rel_image;
    }

    // Any exception while reading the size, such as a null list, gives 0 tiles instead of an
    // error.
    public int getCount() {
        try{
            return imageList.size();
        }catch(Exception e){
            return 0;
        }

    }

    // Returns null for every position, so item-click listeners read the entry from the list by
    // position instead.
    public Object getItem(int position) {
        return null;
    }

    // The id is the position, so ids shift when an entry is removed.
    public long getItemId(int position) {
        return position;
    }

    // A new row is inflated on every call; convertView is never reused.
    public View getView(final int position, View convertView, final ViewGroup parent) {
        getitemutils item = new getitemutils();
        View vi = mInflater.inflate(R.layout.image_grid_list_item_, null);

        item.imageView = vi.findViewById(R.id.imageView1);
        item.img_delete = vi.findViewById(R.id.img_delete);


        // layout size change
        item.rel_image = vi.findViewById(R.id.rel_image);
        // Must be stored before the grid is shown, as ImageViolation_Activity does in onCreate.
        int width = (SharePrefranc.getDevicesWidthFromPref(mContext));

        // Square cells a third of the stored device width on each side, e.g. width 1080 gives 360
        // x 360 px.
        item.rel_image.getLayoutParams().width = width / 3;
        item.rel_image.getLayoutParams().height = width / 3;



        // "AddImage" marks the add-image tile, which has its delete button hidden; every other
        // entry is read as a file path.
        if (imageList.get(position).equals("AddImage")) {

            item.img_delete.setVisibility(View.INVISIBLE);
            item.imageView.setImageResource(R.mipmap.icon_addimage);

        } else {

            System.out.println("DDDDDDDDDDD:" + imageList.get(position));

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 1/8 of width and height, e.g. 4000 x 3000 becomes 500 x 375, 1/64 of the
            // pixels.
            options.inSampleSize = 8;
           // decodeFile returns null for a path it can't read, which leaves the tile empty.
           Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(position), options);

            item.imageView.setImageBitmap(bitmap);
        }

        item.img_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The entry is read again at click time, so it is whatever sits at this position
                // when the button is tapped.
                final File mediaFile = new File(imageList.get(position));
                System.out.println("****"+mediaFile.getAbsolutePath());

                // The entry leaves the list only when the file exists and is deleted. A missing
                // file does nothing and shows no message.
                if(mediaFile.exists()) {
                    // parent is cast to GridView, so the adapter works only when set on a
                    // GridView. A successful delete fires that grid's item listener with this
                    // position.
                    if(mediaFile.delete()) {
                        ((GridView) parent).performItemClick(v, position, 0);

                        Toast.makeText(mContext, "Image deleted successfully",Toast.LENGTH_SHORT).show();
                        System.out.println("File is deleted");
                        // performItemClick runs first, so the grid listener still sees the
                        // position of the deleted entry before the list shifts.
                        imageList.remove(position);
                        // Rebinds every tile so positions and delete buttons match the shortened
                        // list.
                        notifyDataSetChanged();
                    }else{
                        System.out.println("File is not deleted");
                        Toast.makeText(mContext, "File is not deleted",Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        return vi;
    }


    //----- Image Size Reduce -------

    public  Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        // This pass returns null; only the size fields it fills are used.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // inJustDecodeBounds must be false again here, or no bitmap would be returned. The decoder
        // may round the sample size down to a power of two.
        return BitmapFactory.decodeFile(path, options);
    }

    // Reads outWidth and outHeight, so options must come from a bounds-only decode. For an
    // unreadable file both are -1, so any non-negative request returns 1.
    public  int calculateInSampleSize(    BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Scales by the shorter side. For example, 4000 x 3000 with a 500 x 500 request gives
        // round(3000 / 500) = 6. An image within the request in both dimensions stays at 1.
        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                // Rounding can give 0 when the shorter side is under half the request. For
                // example, 4000 x 200 with a 500 x 500 request gives round(0.4) = 0, which the
                // decoder treats as 1.
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }


}
