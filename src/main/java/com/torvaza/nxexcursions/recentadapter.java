/*
 * Binds one booking per row into the recentview layout from parallel string lists supplied by the
 * caller, each read at the row's position. The row count is the size of the date list, so every
 * other list must be at least that long. Tapping a row opens bookdetail with that row's booking id
 * as the "sn" extra.
 */
package com.torvaza.nxexcursions;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

class recentadapter extends RecyclerView.Adapter<recentadapter.ViewHolder>{
    Context context;
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> title = new ArrayList<>();
    ArrayList<String> image = new ArrayList<>();
    ArrayList<String> address = new ArrayList<>();
    ArrayList<String> sn = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    ArrayList<String> s_date = new ArrayList<>();
    ArrayList<String> name = new ArrayList<>();

    /**
     * Keeps the caller's list objects rather than copies, so the caller must notify after changing
     * them.
     */
    public recentadapter(Context context, ArrayList<String> date, ArrayList<String> title,ArrayList<String> image,ArrayList<String> address,ArrayList<String> sn,ArrayList<String> status,ArrayList<String> s_date,ArrayList<String> name) {
        this.context = context;
        this.title = title;
        this.date = date;
        this.image = image;
        this.address = address;
        this.sn = sn;
        this.status = status;
        this.s_date = s_date;
        this.name = name;
    }

    @NonNull
    @Override
    public recentadapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recentview, parent, false);
        return new recentadapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The listener captures the position at bind time; binding a reused holder replaces the
        // previous listener.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, bookdetail.class);
                intent.putExtra("sn",sn.get(position));
                context.startActivity(intent);
            }
        });
        holder.date.setText(date.get(position));
        holder.title.setText(title.get(position));
        // The view found by the pickup id shows the name list.
        holder.pickup.setText(name.get(position));
        Glide.with(context)
                .load(image.get(position))
                .into(holder.image);
        holder.bookid.setText(sn.get(position));
        // Status "0" shows Pending in orange and "1" shows Confirmed in green; any other value,
        // including an empty string, shows Cancelled in red.
        if (status.get(position).equals("0")){
            holder.status.setText("Pending");
            holder.status.setTextColor(context.getResources().getColor(android.R.color.holo_orange_dark  ));
        }else if (status.get(position).equals("1")){
            holder.status.setText("Confirmed");
            holder.status.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark ));
        }else {
            holder.status.setText("Cancelled");
            holder.status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark ));
        }
        holder.sdate.setText(s_date.get(position));
        System.out.println("TEST   ::___ "+holder.pickup);

    }

    @Override
    public int getItemCount() {
        // All the lists share one index, and date sets the length.
        return date.size();
    }
    /**
     * Looks up each row's views once, when the holder is created, so binding only sets their
     * content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView date,pickup,bookid;
        protected TextView title,status, sdate;
        protected ImageView image;
        RelativeLayout view;
        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            view = itemView.findViewById(R.id.view);
            bookid = itemView.findViewById(R.id.bookid);
            status = itemView.findViewById(R.id.status);
            sdate = itemView.findViewById(R.id.servicedate);
            pickup = itemView.findViewById(R.id.pickup);

        }
    }
}
