/*
 * Shows a list of image path strings in a RecyclerView, one row per string, each loaded by Glide
 * into a Custom_ImageView. The constructor keeps a reference to the caller's list rather than a
 * copy, so the item count and binding read whatever that list holds at the time. Changes to it
 * appear only after the caller notifies the adapter.
 */
package photo.editor.makemeoldfacechanger.video.maker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.editor.makemeoldfacechanger.video.maker.R;

public class Custom_ImageAdapter extends RecyclerView.Adapter<Custom_ImageAdapter.Holder> {

    /**
     * This empty list is replaced by the constructor argument. A null images argument would make
     * getItemCount throw.
     */
    ArrayList<String> allimage = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;

    public Custom_ImageAdapter(Context context, ArrayList<String> images) {

        this.context = context;
        this.allimage = images;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing attachToRoot false leaves attaching the row to RecyclerView itself, while the
        // parent still supplies layout params.
        return new Holder(inflater.inflate(R.layout.custom_gallery_list_item, parent, false));
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Each bind starts a new Glide load for the string at this position into the holder's
        // view.
        Glide.with(this.context).load(allimage.get(position)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return allimage.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        Custom_ImageView imageView;

        public Holder(View itemView) {
            super(itemView);

            // The layout's imageView2 must be a Custom_ImageView, or this assignment throws.
            imageView = itemView.findViewById(R.id.imageView2);
        }
    }
}
