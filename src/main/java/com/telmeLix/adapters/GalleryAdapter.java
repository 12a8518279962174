/*
 * Shows gallery images as a grid of micro thumbnails and toggles an item's pick state when its
 * thumbnail is tapped. Each tap on a usable item goes through a cap check that depends on
 * Settings.isBlender(), and the CustomDialogInterface callback then receives the tapped item.
 * getSelected later collects the picked items in the order they were picked.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telmeLix.R;
import com.telmeLix.customGallery.CustomGallery;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.models.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Grid adapter for picking gallery photos; selection state lives on each CustomGallery item and
 * the shared count in TelmeLix.NUM_OF_SELECTED_IMAGES.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>{

    private LayoutInflater mInflater;
    public  ArrayList<CustomGallery> data;
    ArrayList<CustomGallery> dataT;
    Context mContext;
    CustomDialogInterface myInstance;

    /**
     * Only the item references are copied into a new list, so adding to or removing from the
     * caller's list doesn't change the adapter, but selection flags set here are seen by anyone
     * holding the same CustomGallery objects.
     */
    public GalleryAdapter(Context mContext, ArrayList<CustomGallery> data,CustomDialogInterface instance) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.data=new ArrayList<>();
        this.data.addAll(data);
        this.myInstance=instance;
    }
    /**
     * This adapter ignores the boolean that onClick returns.
     */
    public interface CustomDialogInterface{
        public boolean onClick(CustomGallery obj);
    }
    /**
     * The same dataT list is cleared and refilled on each call, so a list returned earlier changes
     * when this is called again. Sorting by timestamp puts the earliest pick first: an item picked
     * at 1000 ms comes before one picked at 2000 ms.
     */
    public ArrayList<CustomGallery> getSelected() {
        if(dataT==null) {
            dataT = new ArrayList<>();
        }
        dataT.clear();
        for(int i=0;i<data.size();i++){
            if(data.get(i).isSeleted){
                dataT.add(data.get(i));
            }
        }
        Collections.sort(dataT, new Comparator<CustomGallery>() {
            @Override
            public int compare( CustomGallery lhs, CustomGallery rhs) {
                return lhs.timestamp>rhs.timestamp ? 1 : (lhs.timestamp<rhs.timestamp ) ? -1 : 0 ;
            }
        });

        return dataT;
    }

    /**
     * The position is kept on the holder so the click listener can read it back from the image's
     * tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootView;
        private FrameLayout frmQueue;
        private ImageView imgQueue,imgCheck;
        private int position;
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(0);
            frmQueue=(FrameLayout)itemView.findViewById(R.id.frmQueue);
            imgQueue= (ImageView) itemView.findViewById(R.id.imgQueue);
            imgCheck=(ImageView) itemView.findViewById(R.id.imgCheck);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_gallery, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder goes into the view tag, and the listener reads the position from it at click
        // time.
        holder.position=position;
        holder.imgQueue.setTag(holder);
        // The placeholder is set first and a thumbnail replaces it only when there is one.
        holder.imgQueue.setImageResource(mContext.getResources().getIdentifier("no_picture", "drawable", mContext.getPackageName()));
        // The thumbnail is queried from MediaStore each time a cell is bound, with no caching
        // here.
        Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), data.get(position).id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        if (thumbnail != null) holder.imgQueue.setImageBitmap(thumbnail);
        holder.imgQueue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewHolder holder= (ViewHolder) v.getTag();
                int position=holder.position;
                // A failed item only shows a message: its state is left alone and the callback is
                // not called.
                if(data.get(position).failed) {
                    try {
                        Toast.makeText(mContext, mContext.getString(R.string.error_photos), Toast.LENGTH_LONG).show();
                    }catch (Exception e){
                        Toast.makeText(mContext, "UnSupported image. Please pick another one." ,Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // Deselecting resets the timestamp to 0 and lowers the shared count, freeing a
                    // slot under the cap.
                    if(data.get(position).isSeleted)
                    {
                        data.get(position).isSeleted=false;
                        data.get(position).timestamp=0;
                        holder.imgCheck.setVisibility(View.GONE);
                        TelmeLix.NUM_OF_SELECTED_IMAGES--;
                    }
                    else
                    {
                        // In blender mode at most 2 picks are allowed; otherwise up to
                        // TelmeLix.MAX_PHOTOS. With the count already at 2 in blender mode, a
                        // third tap shows a message and leaves the item unpicked.
                        if(Settings.getInstance(mContext).isBlender())
                        {
                            if(TelmeLix.NUM_OF_SELECTED_IMAGES<2) {
                                data.get(position).isSeleted=true;
                                data.get(position).timestamp=(System.currentTimeMillis());
                                holder.imgCheck.setVisibility(View.VISIBLE);
                                TelmeLix.NUM_OF_SELECTED_IMAGES++;
                            }
                            else
                            {
                                Toast.makeText(mContext,mContext.getString(R.string.MoreThen2PhotosSelectedMessage), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            if(TelmeLix.NUM_OF_SELECTED_IMAGES<TelmeLix.MAX_PHOTOS) {
                                data.get(position).isSeleted=true;
                                data.get(position).timestamp=(System.currentTimeMillis());
                                holder.imgCheck.setVisibility(View.VISIBLE);
                                TelmeLix.NUM_OF_SELECTED_IMAGES++;
                            }
                            else
                            {
                                Toast.makeText(mContext,mContext.getString(R.string.MoreThen10PhotosSelectedMessage), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // This runs after every tap on a non-failed item, including a pick that the
                    // cap refused.
                    myInstance.onClick(data.get(position));
                }
            }
        });

        // A recycled cell may still show the check mark of an earlier item, so it is set again
        // from this item's flag.
        if(data.get(position).isSeleted)
            holder.imgCheck.setVisibility(View.VISIBLE);
        else
            holder.imgCheck.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }
}
