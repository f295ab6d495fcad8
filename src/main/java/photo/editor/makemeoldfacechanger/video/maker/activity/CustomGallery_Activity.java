/*
 * Queries MediaStore for every external image's file path, newest first, into allimage, and shows
 * them in a three-column grid through Custom_ImageAdapter. A click listener is set on each cell as
 * it is attached to the window; a tap looks up the cell's adapter position in allimage, returns
 * that path as the result and finishes.
 */
package photo.editor.makemeoldfacechanger.video.maker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import photo.editor.makemeoldfacechanger.video.maker.R;
import photo.editor.makemeoldfacechanger.video.maker.adapter.Custom_ImageAdapter;

/**
 * Grid of the device's images. A tap returns RESULT_OK with the image's path in the "result"
 * extra; back returns RESULT_CANCELED.
 */
public class CustomGallery_Activity extends Activity {

    /**
     * Filled once in onCreate in query order; the adapter and the click handler index the same
     * list, so an adapter position maps straight to its path.
     */
    ArrayList<String> allimage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);

        // Only the DATA column is requested, so getString(0) below reads the file path; DATE_ADDED
        // DESC puts the newest image at position 0.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null; the grid is then simply empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                allimage.add(cursor.getString(0));
            }
            cursor.close();
        }

        final RecyclerView recyclerView = findViewById(R.id.rv_gallery);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new Custom_ImageAdapter(this, allimage));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // A cell gets a fresh listener each time it is attached, and the position is read
                // at click time, so a recycled view returns the path it currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("result", allimage.get(recyclerView.getChildAdapterPosition(v)));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }
}
