/*
 * RecyclerView adapter that shows images bundled in the app's assets, all from one assets folder,
 * and reports taps to a listener with the folder name and the item position. Each holder sizes its
 * image from the folder name when it is created. bind loads the asset through Glide and attaches
 * the click handler.
 */
package com.syneno.choliphotoframes.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.syneno.choliphotoframes.R;

import java.util.ArrayList;

public class OverlayAdapter extends RecyclerView.Adapter {
    ArrayList<String> images;
    Context context;
    String folder;
    OnItemClickListener listener;

    public OverlayAdapter(Context context, ArrayList<String> images, String folder, OnItemClickListener listener) {
        this.context = context;
        this.images = images;
        this.folder = folder;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((OverlayHolder) viewHolder, i);
    }

    public void bindHolder(OverlayHolder holder, int pos) {
        holder.bind(pos, listener);
    }

    public OverlayHolder createHolder(ViewGroup parent, int i) {
        // Inflating with a null parent drops the layout params of the XML root; the holder then
        // sets its own params on the image.
        return new OverlayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.over_img_activity, null, true));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class OverlayHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public OverlayHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.over_img);
            RelativeLayout.LayoutParams params;

            // Folders whose name contains pattern get 100x150 pixel tiles and all others get
            // 150x150. The folder is fixed for each adapter, so every holder in it gets the same
            // size.
            if (folder.contains("pattern"))
                params = new RelativeLayout.LayoutParams(100, 150);
            else params = new RelativeLayout.LayoutParams(150, 150);

            params.setMargins(0, 8, 8, 8);
            imageView.setLayoutParams(params);
        }

        public void bind(final int pos, final OnItemClickListener listener) {
            Glide.with(context).load(Uri.parse("file:///android_asset/" + folder + "/" + images.get(pos))).into(imageView);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is the position captured at bind time, not read again on click.
                    listener.onItemClick(folder, pos);
                }
            });
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(String folder, int pos);
    }

}
