/*
 * Shows the images saved in the app's folder on external storage as a two-column grid, with
 * buttons on each card to view, set as wallpaper, share or delete the image. setContentView
 * triggers onContentChanged, which fills imagePaths from the folder and toggles the empty-state
 * text, and onCreate then attaches CreationAdapter, whose rows read that same list. Tapping a card
 * opens ImageViewerActivity with the card's position and the whole list. A confirmed delete
 * removes the file, drops the path from imagePaths and installs a fresh adapter.
 */
package com.syneno.choliphotoframes.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.syneno.choliphotoframes.R;
import com.syneno.choliphotoframes.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CreationActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Paths in the reverse of the order listFiles returned them. The adapter, the viewer intent
     * and the delete handler all index into this one list.
     */
    ArrayList<String> imagePaths;
    TextView emptyView;
    DisplayMetrics displayMetrics;

    /**
     * Lists the folder named after app_name under external storage. A missing or unreadable folder
     * makes listFiles return null, which gives an empty list. The entry named temp is deleted
     * rather than listed, and the rest are reversed: entries a, temp, b give [b, a].
     */
    public ArrayList<String> getImagePaths() {
        ArrayList<String> images = new ArrayList<String>();
        File fileList[] = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        if (fileList == null) {
            images = new ArrayList<>();
        } else {
            for (File file : fileList) {
                // The path is compared as a string built the same way as the folder path, so only
                // the exact <app_name>/temp entry matches.
                if (file.getPath().equals(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/temp")) {
                    new File(file.getPath()).delete();
                } else
                    images.add(file.getPath());
            }
            Collections.reverse(images);
        }
        return images;
    }

    /**
     * setContentView calls this, so emptyView is found and imagePaths is filled before onCreate
     * reaches its next line.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        emptyView = (TextView) findViewById(R.id.no_img);
        imagePaths = getImagePaths();
        if (imagePaths.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else
            emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creation_image_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerCreation);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (imagePaths == null)
            AppUtils.getAppDirectory(this);
        else {
            // Uses two columns. setHasFixedSize tells RecyclerView that changes to the items do
            // not change its own size.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(new CreationAdapter());
        }

    }

    /**
     * Binds imagePaths to the grid cards. It keeps no copy, so each call reads the activity's
     * current list.
     */
    class CreationAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            loadImage((CreationHolder) holder, i);
        }

        public void loadImage(CreationHolder holder, int pos) {
            Glide.with(CreationActivity.this).load("file:///" + imagePaths.get(pos)).into(holder.imageView);
        }

        public CreationHolder createHolder(ViewGroup parent, int i) {
            return new CreationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_row, parent, false));
        }

        class CreationHolder extends RecyclerView.ViewHolder {
            ImageView imageView, setButton, shareButton, deleteButton;
            CardView cardView;

            CreationHolder(View itemView) {
                super(itemView);
                cardView = (CardView) itemView.findViewById(R.id.box);
                // Each card gets full width and a height of screen height / 2.5, truncated to int:
                // a 1920 px tall screen gives 768 px.
                cardView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (displayMetrics.heightPixels / 2.5)));
                imageView = (ImageView) itemView.findViewById(R.id.creationimg);
                setButton = (ImageView) itemView.findViewById(R.id.creationset);
                shareButton = (ImageView) itemView.findViewById(R.id.creationshare);
                deleteButton = (ImageView) itemView.findViewById(R.id.creationdelete);
                // Each handler reads getAdapterPosition at click time instead of capturing a
                // position, so it follows the row's current place in imagePaths.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(CreationActivity.this, ImageViewerActivity.class);
                        // The viewer gets the full path list and this index, and opens on that
                        // page.
                        i.putExtra("POS", getAdapterPosition());
                        i.putStringArrayListExtra("LIST", imagePaths);
                        startActivity(i);
                    }
                });
                setButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.setWallpaper(CreationActivity.this, imagePaths.get(getAdapterPosition()));
                    }
                });
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.shareFileToApp(CreationActivity.this, imagePaths.get(getAdapterPosition()), null, "image/*");
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        android.support.v7.app.AlertDialog.Builder deleteDialogBuilder = new android.support.v7.app.AlertDialog.Builder(CreationActivity.this)
                                .setTitle(R.string.app_name)
                                .setMessage(R.string.note_delete)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // getAdapterPosition() is read again at each step, so the list must not
                                            // change until the removal below.
                                            if (!new File(imagePaths.get(getAdapterPosition())).delete()) {
                                                Toast.makeText(CreationActivity.this, "Couldn't delete the image", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            Toast.makeText(CreationActivity.this, "Successfully Deleted!", Toast.LENGTH_SHORT).show();
                                            AppUtils.scanMediaFile(CreationActivity.this, imagePaths.get(getAdapterPosition()));
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Runs after a successful delete and also after an
                                        // exception in the try block, but not when delete()
                                        // returned false, because that branch returns early.
                                        // Removal is by value and takes out the first equal path;
                                        // the entries come from one directory listing, so each
                                        // path appears once.
                                        imagePaths.remove(imagePaths.get(getAdapterPosition()));
                                        if (imagePaths.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        } else
                                            emptyView.setVisibility(View.GONE);
                                        // A new adapter replaces the old one instead of a per-item
                                        // notification, so every visible card is rebuilt from the
                                        // shortened list.
                                        recyclerView.setAdapter(new CreationAdapter());
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        deleteDialogBuilder.create().show();
                    }
                });
            }
        }
    }
}
