/*
 * Caches the time, name and amount text views and the record image of a row; NewGroupItemHolder
 * extends it and adds its group_ fields.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.app.extremespeed.R;

public class NormalItemHolder extends RecyclerView.ViewHolder {

    public TextView RecoadTime,RecoadName,RecoadJiliang;
    public ImageView Recoad_img;
    private Context context;


    public NormalItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        RecoadTime = itemView.findViewById(R.id.RecoadTime);
        RecoadName = itemView.findViewById(R.id.RecoadName);
        RecoadJiliang = itemView.findViewById(R.id.RecoadJiliang);
        // Uses id imageView76 for Recoad_img, the same id NewNormalItemHolder uses for its record
        // image.
        Recoad_img = itemView.findViewById(R.id.imageView76);
    }
}
