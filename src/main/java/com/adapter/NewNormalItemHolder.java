/*
 * Holds the views of a plain record row for NewDemoAdapter. They are looked up once when the
 * holder is created, so binding does not search the view tree again.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.app.extremespeed.R;

public class NewNormalItemHolder extends RecyclerView.ViewHolder {

    public TextView RecoadTime,RecoadName,RecoadJiliang;
    public ImageView Recoad_img,imageView21;
    private Context context;


    public NewNormalItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        RecoadTime = itemView.findViewById(R.id.RecoadTime);
        RecoadName = itemView.findViewById(R.id.RecoadName);
        RecoadJiliang = itemView.findViewById(R.id.RecoadJiliang);
        // Recoad_img comes from the view with id imageView76, and imageView21 is the event icon
        // that NewDemoAdapter sets from the amount text.
        Recoad_img = itemView.findViewById(R.id.imageView76);
        imageView21 = itemView.findViewById(R.id.imageView21);
    }
}
