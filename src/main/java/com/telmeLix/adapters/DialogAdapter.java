/*
 * Feeds a RecyclerView grid of choices in a picker dialog: colours, filters, frames, stickers,
 * aspects, brushes and similar options described by CustomGridInfo entries in data. myType picks
 * the cell layout, and each item's type picks how its thumbnail is drawn: a colour swatch cut to a
 * mask, a ready bitmap taken from bitmapArray at the same index, or a drawable loaded
 * asynchronously with ImageLoader and masked in its callback. A check mark is shown when the item
 * matches the current selection stored in TelmeLix static fields. Taps are passed to the
 * CustomDialogInterface together with the item and its position.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmeLix.R;
import com.telmeLix.customComponents.CustomGridInfo;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.util.ArrayList;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {

    /**
     * Thumbnails indexed like data; FILTER, FRAME and FRAME2 items read their entry at the same
     * position, so the list must be at least as long as data when such items are bound.
     */
    public ArrayList<Bitmap> bitmapArray;
    public ArrayList<CustomGridInfo> data = new ArrayList<>();
    public boolean isPalleteSelected;
    public int myType;
    /**
     * Index of the currently chosen filter, or -1 when none is marked.
     */
    public int filterPosition = -1;
    /**
     * pomBM, mask and image are scratch bitmaps shared by all binds; each is recycled and set to
     * null once a thumbnail is finished.
     */
    Bitmap pomBM;
    Bitmap mask;
    Bitmap image;
    private LayoutInflater mInflater;
    CustomDialogInterface myInstance;
    Context mContext;


    public DialogAdapter(Context c, int type, boolean isPalleteSelected, CustomDialogInterface instance) {
        mContext = c;
        this.myInstance = instance;
        this.myType = type;
        this.isPalleteSelected = isPalleteSelected;
        mInflater = LayoutInflater.from(mContext);
        bitmapArray = new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgQueue, imgCheckDialog;

        public ViewHolder(View itemView) {
            super(itemView);
            imgQueue = (ImageView) itemView.findViewById(R.id.imgQueue);
            imgCheckDialog = (ImageView) itemView.findViewById(R.id.imgCheckDialog);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // COLOR, BACKGROUND, DRAW_COLOR, and FRAME2 when the palette is selected use the colour
        // cell layout; FRAME2 showing textures and every other type use the plain image cell.
        if ((myType == TelmeLix.COLOR || myType == TelmeLix.BACKGROUND || myType == TelmeLix.DRAW_COLOR || myType == TelmeLix.FRAME2))
            //Create new view
            if (myType == TelmeLix.FRAME2 && !isPalleteSelected) {
                View v = mInflater.inflate(R.layout.item_dialog, parent, false);
                return new ViewHolder(v);
            } else {
                View v = mInflater.inflate(R.layout.item_dialog_text_color, parent, false);
                return new ViewHolder(v);
            }
        else {
            View v = mInflater.inflate(R.layout.item_dialog, parent, false);
            return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are reused, so each bind first resets the placeholder and hides the check mark
        // before the type-specific drawing.
        holder.imgQueue.setImageResource(mContext.getResources().getIdentifier("no_picture", "drawable", mContext.getPackageName()));
        holder.imgCheckDialog.setVisibility(View.GONE);
        // Colour swatch: a 120x120 bitmap filled with the colour is drawn over the mask with
        // SRC_IN, so colour shows only where the mask is opaque.
        if (data.get(position).type == TelmeLix.COLOR) {
            image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            image.eraseColor(data.get(position).color);
            mask = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("thumb_mask", "drawable", mContext.getPackageName()));
            pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(pomBM);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            p.setDither(false);

            Matrix matrix = new Matrix();
            c.drawBitmap(mask, matrix, p);

            Matrix matrix1 = new Matrix();
            // Stretches the 120x120 swatch to the mask size, e.g. a 180x180 mask gives a scale of
            // 1.5 on both axes.
            matrix1.postScale((float) mask.getWidth() / image.getWidth(), (float) mask.getHeight() / image.getHeight());
            Xfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            p.setXfermode(srcIn);

            c.drawBitmap(image.copy(image.getConfig(), true), matrix1, p);

            // A copy is handed to the view because pomBM is recycled a few lines below.
            holder.imgQueue.setImageBitmap(pomBM.copy(pomBM.getConfig(), true));

            if (myType == TelmeLix.BACKGROUND) {
                // A stored colour of 0 never shows a check mark, because 0 is treated as no
                // selection.
                if (TelmeLix.CURRENT_BACKGROUND != 0 && TelmeLix.CURRENT_BACKGROUND == data.get(position).color)
                    holder.imgCheckDialog.setVisibility(View.VISIBLE);
            } else if (myType == TelmeLix.DRAW_COLOR) {
                if (TelmeLix.SELECTED_DRAW_COLOR != 0 && TelmeLix.SELECTED_DRAW_COLOR == data.get(position).color)
                    holder.imgCheckDialog.setVisibility(View.VISIBLE);
            }
            if (mask != null) {
                mask.recycle();
                mask = null;
            }
            if (pomBM != null) {
                pomBM.recycle();
                pomBM = null;
            }

            image.recycle();
            image = null;

        } else if (data.get(position).type == TelmeLix.FILTER || data.get(position).type == TelmeLix.FRAME || myType == TelmeLix.FRAME2) {
            // A null or recycled thumbnail falls back to the placeholder instead of being drawn.
            if (bitmapArray.get(position) != null && !bitmapArray.get(position).isRecycled()) {
                holder.imgQueue.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imgQueue.setImageBitmap(bitmapArray.get(position));

                if ((data.get(position).type == TelmeLix.FILTER) && filterPosition == position)
                    holder.imgCheckDialog.setVisibility(View.VISIBLE);
                else if (data.get(position).type == TelmeLix.FRAME) {
                    if (TelmeLix.CURRENT_FRAME_RESOURCE == data.get(position).resource)
                        holder.imgCheckDialog.setVisibility(View.VISIBLE);
                    else if (position == 0 && TelmeLix.CURRENT_FRAME_RESOURCE == -1)    // no frame selected
                        holder.imgCheckDialog.setVisibility(View.VISIBLE);
                } else if (data.get(position).type == TelmeLix.FRAME2) {
                    // FRAME2 items match by colour when the palette is shown and by texture
                    // resource otherwise, and only when IS_TEXTURE_SELECT agrees with that mode.
                    if (isPalleteSelected) {
                        if (!TelmeLix.IS_TEXTURE_SELECT && data.get(position).color == TelmeLix.CURRENT_FRAME2_COLOR)
                            holder.imgCheckDialog.setVisibility(View.VISIBLE);
                    } else {
                        if (TelmeLix.IS_TEXTURE_SELECT && data.get(position).resource == TelmeLix.CURRENT_FRAME2_TEXTURE_RESOURCE) {
                            holder.imgCheckDialog.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                holder.imgQueue.setImageResource(mContext.getResources().getIdentifier("no_picture", "drawable", mContext.getPackageName()));
            }
        } else {
            ImageLoader.getInstance().displayImage(Uri.parse("drawable://" + data.get(position).resource).toString(), holder.imgQueue, new ImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {
                    holder.imgQueue.setImageResource(mContext.getResources().getIdentifier("no_picture", "drawable", mContext.getPackageName()));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.imgQueue.setImageResource(mContext.getResources().getIdentifier("no_picture", "drawable", mContext.getPackageName()));
                }

                @Override
                public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
                    mask = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("thumb_mask", "drawable", mContext.getPackageName()));
                    pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas c = new Canvas(pomBM);
                    c.drawColor(Color.TRANSPARENT);
                    Paint p = new Paint();
                    p.setAntiAlias(true);
                    p.setFilterBitmap(true);
                    p.setDither(true);

                    Matrix matrix = new Matrix();
                    // ADD and EDIT items skip the mask and are drawn with a plain filter paint, so
                    // they keep their full shape on a transparent canvas.
                    if (myType != TelmeLix.ADD && myType != TelmeLix.EDIT)
                        c.drawBitmap(mask, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

                    Matrix matrix1 = new Matrix();
                    if (loadedImage != null) {
                        // Both axes are scaled by the longer image side so the image fits the mask
                        // without distortion. For a 200x200 mask and a 400x300 image, sW = sH =
                        // 0.5 and the image becomes 200x150.
                        float sW = (float) mask.getWidth() / Math.max(loadedImage.getWidth(), loadedImage.getHeight());
                        float sH = (float) mask.getHeight() / Math.max(loadedImage.getWidth(), loadedImage.getHeight());
                        matrix1.postScale(sW, sH);

                        // center the shorter side inside the mask
                        float tX = 0;
                        float tY = 0;
                        if (!(loadedImage.getWidth() > loadedImage.getHeight())) {
                            // The shorter side is centred; in the 400x300 example tX stays 0 and
                            // tY = 100 - 150 * 0.5 = 25, placing the image from 25 to 175.
                            tX = mask.getWidth() / 2 - loadedImage.getWidth() / 2 * sW;
                        }
                        if (!(loadedImage.getWidth() < loadedImage.getHeight())) {
                            tY = mask.getHeight() / 2 - loadedImage.getHeight() / 2 * sH;
                        }
                        matrix1.postTranslate(tX, tY);


                        Xfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
                        p.setXfermode(srcIn);
                        if (myType != TelmeLix.ADD && myType != TelmeLix.EDIT)
                            c.drawBitmap(loadedImage, matrix1, p);
                        else
                            c.drawBitmap(loadedImage, matrix1, new Paint(Paint.FILTER_BITMAP_FLAG));

                        // The view gets a copy so pomBM can be recycled right away.
                        holder.imgQueue.setImageBitmap(pomBM.copy(pomBM.getConfig(), true));
                        pomBM.recycle();
                        pomBM = null;
                    }
                    if (loadedImage != null) {
                        loadedImage.recycle();
                    }
                    if (mask != null) {
                        mask.recycle();
                        mask = null;
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }


        // The click handler reads the position from the tag, which every bind overwrites, so a
        // reused holder reports the item it currently shows.
        holder.imgQueue.setTag(position);
        holder.imgQueue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myInstance.onClick(data.get((Integer) v.getTag()), (Integer) v.getTag());
            }
        });

        // After drawing, items of the remaining types get their check mark by comparing with the
        // current selection in TelmeLix; for EDIT, ASPECT and BLENDER_CHOSE the stored value must
        // be non-null because equals is called on it.
        if (data.get(position).type == TelmeLix.EDIT) {
            if (TelmeLix.CURRENT_STICKER.equals(data.get(position).resourceName))
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
        } else if (data.get(position).type == TelmeLix.ASPECT) {
            if (TelmeLix.CURRENT_ASPECT.equals(data.get(position).value))
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
        } else if (data.get(position).type == TelmeLix.BLENDER_CHOSE) {
            if (TelmeLix.CURRENT_BLENDER.equals(data.get(position).resourceName))
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
        } else if (data.get(position).type == TelmeLix.MIRROR_CHOSE) {
            if (TelmeLix.CURRENT_MIRROR == data.get(position).redniBroj)
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
        } else if (data.get(position).type == TelmeLix.PIP_CHOSE) {
            if (TelmeLix.CURRENT_PIP == data.get(position).redniBroj)
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
        } else if (data.get(position).type == TelmeLix.BRUSH || data.get(position).type == TelmeLix.SPLASH_DRAW) {
            // value is parsed with Float.valueOf, so brush and erase items must hold a number
            // string, or binding throws NumberFormatException.
            if (TelmeLix.CURRENT_BRUSH_STROKE == Float.valueOf(data.get(position).value))
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
        } else if (data.get(position).type == TelmeLix.ERASE || data.get(position).type == TelmeLix.SPLASH_ERASE) {
            if (TelmeLix.CURRENT_ERASE_STROKE == Float.valueOf(data.get(position).value))
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Receives the tapped item and its position; the returned boolean is ignored by this adapter.
     */
    public interface CustomDialogInterface {
        boolean onClick(CustomGridInfo cgInfo, int pos);
    }


}
