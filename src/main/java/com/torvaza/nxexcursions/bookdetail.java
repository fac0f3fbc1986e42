/*
 * Shows one booking's details. onCreate loads the shared preferences, takes the "sn" extra as the
 * booking to find, shows an animated placeholder and calls apicall. apicall posts one parameter,
 * named by the stored "type" and valued by the stored "id", to UserList.php. The reply goes to
 * agent or user, chosen by the stored type. Both scan the returned array for the entry matching sn
 * and copy its fields into the views. They differ in the array name, the key they match on and the
 * field used for the pickup time.
 */
package com.torvaza.nxexcursions;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class bookdetail extends AppCompatActivity {
    protected ImageView logo;
    protected RelativeLayout header;
    protected CardView toolbar;
    protected ImageView image;
    protected TextView status;
    protected TextView bookid;
    protected TextView dater;
    protected TextView name;
    protected TextView mobile;
    protected TextView email;
    protected TextView tripmember;
    protected TextView pickup;
    protected TextView city;
    protected TextView drop;
    protected TextView time;
    /**
     * Booking identifier from the intent, compared case-insensitively with each entry's
     * "bookingid" (user) or "booking_id" (agent).
     */
    String sn;
    ProgressDialog progressDialog;
    /**
     * Both roles use this same endpoint; only the parameter name sent in getParams tells them
     * apart.
     */
    String url=constant.prefix+"UserList.php";
    private long backPressedtime;
    protected TextView booksts;
    protected TextView bdater;
    protected TextView pickuptime;
    protected LinearLayout main;
    protected View line42;
    protected LinearLayout main2;
    protected View line2;
    private Toast backtoast;
    SharedPreferences mprefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    ScrollView scrollView;
    ImageView msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_bookdetail);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
        }
        // Loaded before apicall because getParams and onResponse both read "type" and "id" from
        // it.
        mprefs=getSharedPreferences(constant.mypref,MODE_PRIVATE);
        sn=getIntent().getStringExtra("sn");
        initView();

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The wave drawable in msg acts as the loading indicator; both listeners hide it when the
        // request ends.
        Glide.with(getApplicationContext()).load(R.drawable.wave).into(msg);
        apicall();
    }

    private void initView() {
        logo = findViewById(R.id.logo);
        header = findViewById(R.id.header);
        toolbar = findViewById(R.id.toolbar);
        image = findViewById(R.id.image);
        status = findViewById(R.id.status);
        bookid = findViewById(R.id.bookid);
        dater = findViewById(R.id.dater);
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        email = findViewById(R.id.email);
        tripmember = findViewById(R.id.tripmember);
        pickup = findViewById(R.id.pickup);
        city = findViewById(R.id.city);
        drop = findViewById(R.id.drop);
        time = findViewById(R.id.time);
        msg = findViewById(R.id.msg);
        scrollView = findViewById(R.id.scroll);
        ser = findViewById(R.id.ser);
        booksts = findViewById(R.id.booksts);
        bdater = findViewById(R.id.bdater);
        pickuptime = findViewById(R.id.pickuptime);
        main = findViewById(R.id.main);
        line42 = findViewById(R.id.line42);
        main2 = findViewById(R.id.main2);
        line2 = findViewById(R.id.line2);
    }

    private void apicall() {
        // A new queue per screen load, stopped in both listeners once the one request completes.
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                // scrollView is made visible only on a successful reply; on error only the
                // placeholder is hidden and a toast is shown.
                msg.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

                // A stored type of "agencyid" (any case) parses the reply as an agent list; any
                // other stored value parses it as a user list.
                if(mprefs.getString("type",null).equalsIgnoreCase("agencyid")){
                    agent(response);
                }else{
                    user(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                msg.setVisibility(View.GONE);
                Toast.makeText(bookdetail.this, "This booking could not be loaded", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                // After an agent login that stored type "agencyid" and id "42", the body sent is
                // agencyid=42; after a traveler login it is userid=<stored id>.
                param.put(mprefs.getString("type",null),mprefs.getString("id",null));
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    public void user(String data){
        try {
            // Expects a reply shaped as {"User":[ ... ]}, each element an object carrying the
            // booking fields read below.
            JSONObject jsonObject=new JSONObject(data);
            JSONArray jsonArray=jsonObject.getJSONArray("User");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.getJSONObject(i);
                // Every entry whose "bookingid" matches sn is written to the views, so with
                // duplicates the last match wins; with no match the views keep their layout
                // defaults.
                if(object.getString("bookingid").equalsIgnoreCase(sn)){
                    Glide.with(this).load(object.getString("thumbnail_img")).into(image);
                    status.setText(object.getString("tour_name"));
                    bookid.setText(object.getString("booking_id"));
                    dater.setText(object.getString("booking_date"));
                    name.setText(object.getString("guest_name"));
                    mobile.setText(object.getString("guest_number"));
                    email.setText(object.getString("guest_email"));
                    // For adult "2" and child "1" this shows "2 ADT & 1 CHD ", trailing space
                    // included.
                    tripmember.setText(object.getString("adult")+" ADT & "+object.getString("child")+" CHD ");
                    pickup.setText(object.getString("pickup"));
                    drop.setText(object.getString("drop"));
                    time.setText(object.getString("time_schedule"));
                    pickuptime.setText(object.getString("booking_time"));
                    bdater.setText(object.getString("booking_placed"));
                    // Shown as "city / country", e.g. "Rome / Italy".
                    city.setText(object.getString("city")+" / "+object.getString("country"));
                    // Status "0", "1" and "2" map to Pending, Confirmed and Cancelled with orange,
                    // green and red text; any other value leaves booksts as it was.
                    if(object.getString("status").equals("0")){
                        booksts.setText("Pending");
                        booksts.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                    }else if(object.getString("status").equals("1")){
                        booksts.setText("Confirmed");
                        booksts.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                    }else if(object.getString("status").equals("2")){
                        booksts.setText("Cancelled");
                        booksts.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void agent(String data){
        try {
            JSONObject jsonObject=new JSONObject(data);
            // The agent reply holds its bookings under "Agent", and entries are matched on
            // "booking_id" rather than "bookingid".
            JSONArray jsonArray=jsonObject.getJSONArray("Agent");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.getJSONObject(i);
                if(object.getString("booking_id").equalsIgnoreCase(sn)){
                    Glide.with(this).load(object.getString("thumbnail_img")).into(image);
                    status.setText(object.getString("tour_name"));
                    bookid.setText(object.getString("booking_id"));
                    dater.setText(object.getString("booking_date"));
                    name.setText(object.getString("guest_name"));
                    mobile.setText(object.getString("guest_number"));
                    email.setText(object.getString("guest_email"));
                    tripmember.setText(object.getString("adult")+" ADT & "+object.getString("child")+" CHD ");
                    pickup.setText(object.getString("pickup"));
                    drop.setText(object.getString("drop"));
                    time.setText(object.getString("time_schedule"));
                    // For agents the pickup time comes from "service_time"; the user view reads
                    // "booking_time" instead.
                    pickuptime.setText(object.getString("service_time"));
                    bdater.setText(object.getString("booking_placed"));
                    city.setText(object.getString("city")+" / "+object.getString("country"));
                    if(object.getString("status").equals("0")){
                        booksts.setText("Pending");
                        booksts.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                    }else if(object.getString("status").equals("1")){
                        booksts.setText("Confirmed");
                        booksts.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                    }else if(object.getString("status").equals("2")){
                        booksts.setText("Cancelled");
                        booksts.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected LinearLayout ser;

}
