/*
 * Lists the saved images in the export directory's Image folder as a single column and opens the
 * share screen for a tapped image. onCreateView and update both clear the static IMAGEALLARY,
 * refill it through listAllImages, toggle the empty-state layout and attach a new
 * MycreationAdapter that reads that same list object. The adapter loads each path with Glide and
 * shows the file name and a readable size from getFileSize. On a tap it launches Share_Activity
 * with the path. Because IMAGEALLARY is static, every instance of this fragment shares and
 * overwrites one list.
 */
package photo.editor.makemeoldfacechanger.video.maker.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.activity.Creation_Activity;
import photo.editor.makemeoldfacechanger.video.maker.activity.Share_Activity;
import photo.editor.makemeoldfacechanger.video.maker.datamanager.AppliationManager;
import photo.editor.makemeoldfacechanger.video.maker.model.Constant;

public class Fragment_Image extends Fragment{
    /**
     * Shared by all instances. The adapter stores this reference, not a copy, so clearing the list
     * changes what a live adapter reports from getItemCount.
     */
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();
    MycreationAdapter mycreationAdapter;
    View rootView;
    RecyclerView rv_mycreation;
    private LinearLayout noimage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.mycreation_fragment_images,container,false);

        noimage=rootView.findViewById(R.id.noimage);
        IMAGEALLARY.clear();

        String path = AppliationManager.getExportPath();
        // If the folder is missing, listFiles returns null and the list stays empty, so the
        // no-image layout is shown.
        listAllImages(new File(path + "/Image"));

        if(IMAGEALLARY.size()==0)
        {
            noimage.setVisibility(View.VISIBLE);
        }
        else
        {
            noimage.setVisibility(View.GONE);
        }

        rv_mycreation=rootView.findViewById(R.id.rv_mycreation);
        rv_mycreation.setHasFixedSize(true);
        // A span count of 1 puts one item in each row.
        rv_mycreation.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mycreationAdapter=new MycreationAdapter(getContext(),IMAGEALLARY);
        rv_mycreation.setAdapter(mycreationAdapter);

        return rootView;
    }

    /**
     * Appends qualifying paths to IMAGEALLARY without clearing it, so callers must clear it first.
     * The reverse loop order does not affect the result, because the list is sorted at the end.
     */
    private void listAllImages(File file) {

        File[] arr = file.listFiles();
        if(arr != null) {

            for (int i = arr.length-1; i >= 0; i--) {

                String filePath = arr[i].toString();
                File f = new File(filePath);
                String nopicture = f.length() + "";
                Log.d(nopicture, f.length() + "");

                // Files of 1 KiB or less are treated as broken images
                if (f.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {

                    // The test is a case-sensitive substring match on the whole path: a name such
                    // as a.png.bak passes, while .JPG does not.
                    if (f.toString().contains(".jpg") || f.toString().contains(".png") || f.toString().contains(".jpeg")) {
                        IMAGEALLARY.add(filePath);
                    }
                }
                System.out.println(filePath);
            }
            // Sorting and then reversing gives descending string order of full paths. For example,
            // IMG_2.jpg comes before IMG_10.jpg, because '2' sorts after '1'.
            Collections.sort(IMAGEALLARY);
            Collections.reverse(IMAGEALLARY);
        }
        else
        {
            System.out.println("Empty Folder");
        }

    }
    /**
     * Repeats the onCreateView rebuild on an existing view, so rootView and noimage must already
     * be set. A fresh adapter replaces the old one instead of being notified of the change.
     */
    public void update()
    {
        try
        {
            IMAGEALLARY.clear();
            String path = AppliationManager.getExportPath();
            // The trailing slash names the same directory as the path used in onCreateView.
            listAllImages(new File(path+"/Image/"));

            if(IMAGEALLARY.size()==0)
            {
                noimage.setVisibility(View.VISIBLE);
            }
            else
            {
                noimage.setVisibility(View.GONE);
            }

            rv_mycreation = rootView.findViewById(R.id.rv_mycreation);
            rv_mycreation.setHasFixedSize(true);
            rv_mycreation.setLayoutManager(new GridLayoutManager(getContext(), 1));
            mycreationAdapter = new MycreationAdapter(getContext(), IMAGEALLARY);
            rv_mycreation.setAdapter(mycreationAdapter);
        } catch (Exception e) {
            e.toString();
        }
    }
    class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {
        ArrayList<String> IMAGEALLARY;
        Context context;
        ArrayList<String> imagegallary = new ArrayList<>();
        SparseBooleanArray mSparseBooleanArray;
        private long KiB = 1024;
        private long MiB = KiB * KiB;
        private DecimalFormat format = new DecimalFormat("#.##");
        public MycreationAdapter(Context context, ArrayList<String> IMAGEALLARY) {
            this.context = context;
            this.IMAGEALLARY = IMAGEALLARY;
            mSparseBooleanArray = new SparseBooleanArray(imagegallary.size());
        }

        @Override
        public MycreationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MycreationAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_item, parent, false));
        }

        @Override

        public void onBindViewHolder(MycreationAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {


            // Glide loads the file path into the row image asynchronously, so binding does not
            // wait for decoding.
            Glide.with(context).load(IMAGEALLARY.get(position)).into(holder.iv_creationimage);
            holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the item as an image rather than a video in static Constant flags,
                    // then opens Share_Activity with the path and isDelete set to true; the
                    // interstitial is shown only if it has already loaded.
                    Constant.isfromimage=true;
                    Constant.isfromvideo=false;
                    Intent intent = new Intent(getActivity(), Share_Activity.class);
                    // position is the value captured at bind time, so the path is looked up in the
                    // list as it stands when the tap happens.
                    intent.putExtra("shareimagepath", IMAGEALLARY.get(position));
                    intent.putExtra("isDelete",true);
                    startActivity(intent);
                    if (Creation_Activity.mInterstitialAd.isLoaded()){
                        Creation_Activity.mInterstitialAd.show();
                    }
                }
            });

            holder.txtName.setText("Name  :  "+new File((IMAGEALLARY.get(position))).getName());
            holder.img_size.setText("Size  :  "+getFileSize(new File((IMAGEALLARY.get(position)))));
        }

        /**
         * The thresholds are strict, so exactly 1,048,576 bytes prints as 1024 KB. 1,500,000 bytes
         * gives 1500000 / 1048576 ≈ 1.43 MB, and #.## drops trailing zeros, so 2048 bytes prints
         * as 2 KB. A path that is no longer a regular file throws IllegalArgumentException while
         * its row is bound.
         */
        public String getFileSize(File file) {

            if (!file.isFile()) {
                throw new IllegalArgumentException("Expected a file");
            }
            final double length = file.length();
            String size="";
            if (length > MiB) {
                size=format.format(length / MiB) + " MB";
            } else if (length > KiB) {
                size=format.format(length / KiB) + " KB";
            } else {
                size=format.format(length) + " B";
            }
            return size;
        }
        @Override
        public int getItemCount() {
            return IMAGEALLARY.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_creationimage;
            TextView img_size,txtName;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_creationimage=itemView.findViewById(R.id.iv_creationimage);
                img_size=itemView.findViewById(R.id.img_size);
                txtName=itemView.findViewById(R.id.txtTitle);

            }
        }
    }
}
