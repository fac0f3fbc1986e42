/*
 * Shows the signed-in account's bookings as a searchable list. On create it binds the views, then
 * posts the stored preference "type" as a field name with the stored "id" as its value. It parses
 * the reply into eleven parallel string lists, one per booking field, through agent when "type"
 * equals "agencyid" ignoring case and through user otherwise. Typing in the search box builds a
 * second set of parallel lists from the matching indexes and hands them to a new recentadapter.
 * Logging out, from the dialog or a double back press, clears the stored id and opens select.
 */
package com.torvaza.nxexcursions;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class homescreen extends AppCompatActivity {
    protected ImageView logo;
    protected RelativeLayout header;
    protected RecyclerView list;
    protected LinearLayout logout;
    protected EditText searchbox;
    /**
     * Holds the last toast made by onBackPressed or refreshh; a logout by double back press
     * cancels it.
     */
    private Toast backtoast;
    /**
     * Time in ms of the previous back press; it starts at 0, so the first press always falls
     * outside the 2000 ms window.
     */
    private long backPressedtime;
    private Toast backtoast1;
    TextView msg;
    recentadapter rc;
    ScrollView scrollView;
    SharedPreferences mprefs;
    /**
     * Full parallel lists filled by user or agent: index i of every list belongs to the same
     * booking, in the order of the reply.
     */
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> title = new ArrayList<>();
    ArrayList<String> image = new ArrayList<>();
    ArrayList<String> address = new ArrayList<>();
    ArrayList<String> sn = new ArrayList<>();
    ArrayList<String> bookid = new ArrayList<>();
    /**
     * Built from constant.prefix; apicall posts to this address.
     */
    String url = constant.prefix+"UserList.php";
    ArrayList<String> status = new ArrayList<>();
    ArrayList<String> s_date = new ArrayList<>();
    /**
     * Filtered lists built by filter; only the eight fields the adapter shows are copied, while
     * city, country and mail are only matched against.
     */
    ArrayList<String> date2 = new ArrayList<>();
    ArrayList<String> title2 = new ArrayList<>();
    ArrayList<String> image2 = new ArrayList<>();
    ArrayList<String> address2 = new ArrayList<>();
    ArrayList<String> sn2 = new ArrayList<>();
    ArrayList<String> city = new ArrayList<>();
    ArrayList<String> country = new ArrayList<>();
    ArrayList<String> mail = new ArrayList<>();
    ArrayList<String> city2 = new ArrayList<>();
    ArrayList<String> country2 = new ArrayList<>();
    ArrayList<String> mail2 = new ArrayList<>();
    ArrayList<String> cname = new ArrayList<>();
    ArrayList<String> cname2 = new ArrayList<>();
    ArrayList<String> status2 = new ArrayList<>();
    ArrayList<String> s_date2 = new ArrayList<>();
    protected  ImageView sicon,wave;
    protected RelativeLayout searcher;
    protected CardView toolbar;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_homescreen);
        // initView has to run first, because apicall and the Glide load below use wave, msg and
        // list, which stay null until they are found.
        initView();
        // The request's getParams and onResponse both read mprefs, so it is set before apicall.
        mprefs = getSharedPreferences(constant.mypref,MODE_PRIVATE);
        apicall();
        // Loads the wave drawable into the loading view that apicall shows while the request is
        // pending.
        Glide.with(getApplicationContext()).load(R.drawable.wave).into(wave);
        searchbox.setFocusable(true);

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(homescreen.this);
                // set dialog message
                alertDialog
                        .setMessage("Are You Sure Want To Logout ?")
                        .setCancelable(false)
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                // if this button is clicked, just close
                                // the dialog box and do nothing
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                SharedPreferences mprefs1 = getSharedPreferences(constant.mypref,MODE_PRIVATE);
                                // Storing null for "id" makes splashscreen treat the next launch
                                // as signed out; select is opened and this screen is finished.
                                mprefs1.edit().putString("id",null).apply();
                                Intent intent = new Intent(homescreen.this,select.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog1 = alertDialog.create();

                // show it
                alertDialog1.show();
            }
        });
        // Each edit calls filter twice, from onTextChanged and again from afterTextChanged, both
        // times with the whole current text, so the second call gives the same result.
        searchbox.addTextChangedListener(new TextWatcher() {
            private String srt = searchbox.toString();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());

            }
            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }

        });

    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the previous one logs out; e.g. presses at t=10000 and
        // t=11500 give 10000+2000 > 11500, so the session is cleared.
        if (backPressedtime + 2000 > System.currentTimeMillis()){
            backtoast.cancel();
            SharedPreferences mprefs1 = getSharedPreferences(constant.mypref,MODE_PRIVATE);
            mprefs1.edit().putString("id",null).apply();
            Intent intent = new Intent(homescreen.this, select.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {backtoast = Toast.makeText(getBaseContext(), "Press Back Again to Logout",Toast.LENGTH_SHORT);
            backtoast.show();
        }
        // Stamped on every press, including the one that logs out, so each press is measured
        // against the one just before it.
        backPressedtime = System.currentTimeMillis();
    }
    /**
     * Sets a black status bar on API 21 and later, where setStatusBarColor exists, then looks up
     * the views this activity uses.
     */
    private void initView() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this,android.R.color.black));
        }
        logo = findViewById(R.id.logo);
        header = findViewById(R.id.header);
        list = findViewById(R.id.list);
        logout = findViewById(R.id.logout);
        msg = findViewById(R.id.msg);
        searchbox = findViewById(R.id.searchbox);
        toolbar = findViewById(R.id.toolbar);
        sicon = findViewById(R.id.sicon);
        searcher = findViewById(R.id.searcher);
        wave = findViewById(R.id.wave);
    }

    /**
     * Shows the loading wave and hides msg and list, then sends one POST through a new queue.
     * Success routes the body to agent or user; failure hides the wave and shows msg.
     */
    private void apicall() {
        wave.setVisibility(View.VISIBLE);
        msg.setVisibility(View.GONE);
        list.setVisibility(View.GONE);
        RequestQueue queue = Volley.newRequestQueue(homescreen.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each call makes its own queue, which is stopped once its single request has
                // answered.
                queue.stop();
                Log.e("dsasa",response);
                // The stored account type picks the parser: "agencyid" reads the "Agent" array,
                // and any other value reads the "User" array.
                if (mprefs.getString("type",null).equalsIgnoreCase("agencyid")){
                    agent(response);
                }else {
                    user(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                wave.setVisibility(View.GONE);
                msg.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                // The stored type is itself the POST field name and the stored id its value; e.g.
                // type "agencyid" with id "42" sends agencyid=42.
                MyData.put(mprefs.getString("type",null), mprefs.getString("id",null));
                return MyData;
            }
        };
        // Volley's default timeout, with 1 retry and a backoff of 1.0. Failures swap the loading
        // animation for msg.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    /**
     * Appends each record of the "User" array to the full lists, then binds them to a new adapter
     * and shows the list. The lists are appended to, not cleared, which is why refreshh clears
     * them before asking again.
     */
    public  void user (String response){
        try {
            JSONObject obj = new JSONObject(response);
            // getJSONArray throws if "User" is absent or is not an array, which lands in the catch
            // and shows msg.
            JSONArray array = obj.getJSONArray("User");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                date.add(jsonObject.getString("booking_placed"));
                title.add(jsonObject.getString("tour_name"));
                image.add(jsonObject.getString("thumbnail_img"));
                address.add(jsonObject.getString("pickup"));
                sn.add(jsonObject.getString("booking_id"));
                s_date.add(jsonObject.getString("service_date"));
                status.add(jsonObject.getString("status"));
                cname.add(jsonObject.getString("guest_name"));
                city.add(jsonObject.getString("city"));
                country.add(jsonObject.getString("country"));
                // mail is added last, so its size counts only the records that were read
                // completely; the catch trims the other lists to that size.
                mail.add(jsonObject.getString("guest_email"));
            }
            // The adapter keeps these same list objects, so later changes to them appear after a
            // notify.
            rc = new recentadapter(homescreen.this, date, title, image, address, sn, status, s_date, cname);
            // A span count of 1 lays the items out as a single vertical column.
            GridLayoutManager layoutManager = new GridLayoutManager(homescreen.this, 1, GridLayoutManager.VERTICAL, false);
            list.setLayoutManager(layoutManager);
            list.setAdapter(rc);
            rc.notifyDataSetChanged();
            list.setVisibility(View.VISIBLE);
            wave.setVisibility(View.GONE);
            msg.setVisibility(View.GONE);
        } catch (final Exception e) {
            e.printStackTrace();
            // Drop what a record that failed part way added, so the lists stay parallel.
            for (ArrayList<String> column : Arrays.asList(date, title, image, address, sn, s_date, status, cname, city, country)) {
                column.subList(mail.size(), column.size()).clear();
            }
            list.setVisibility(View.GONE);
            wave.setVisibility(View.GONE);
            msg.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Parses the reply just as user does, but reads the "Agent" array; both fill the same lists
     * and bind the same kind of adapter.
     */
    public  void agent (String response){
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray array = obj.getJSONArray("Agent");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                date.add(jsonObject.getString("booking_placed"));
                title.add(jsonObject.getString("tour_name"));
                image.add(jsonObject.getString("thumbnail_img"));
                address.add(jsonObject.getString("pickup"));
                sn.add(jsonObject.getString("booking_id"));
                s_date.add(jsonObject.getString("service_date"));
                status.add(jsonObject.getString("status"));
                cname.add(jsonObject.getString("guest_name"));
                city.add(jsonObject.getString("city"));
                country.add(jsonObject.getString("country"));
                mail.add(jsonObject.getString("guest_email"));
            }
            rc = new recentadapter(homescreen.this, date, title, image, address, sn, status, s_date, cname);
            GridLayoutManager layoutManager = new GridLayoutManager(homescreen.this, 1, GridLayoutManager.VERTICAL, false);
            list.setLayoutManager(layoutManager);
            list.setAdapter(rc);
            rc.notifyDataSetChanged();
            list.setVisibility(View.VISIBLE);
            wave.setVisibility(View.GONE);
            msg.setVisibility(View.GONE);
        } catch (final Exception e) {
            e.printStackTrace();
            // Drop what a record that failed part way added, so the lists stay parallel.
            for (ArrayList<String> column : Arrays.asList(date, title, image, address, sn, s_date, status, cname, city, country)) {
                column.subList(mail.size(), column.size()).clear();
            }
            list.setVisibility(View.GONE);
            wave.setVisibility(View.GONE);
            msg.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Rebuilds the filtered lists from the full ones and puts a new adapter over them. Empty text
     * copies every record. Otherwise a record is kept when its booking id contains the text as
     * typed, or when its guest name, city, country, email or tour name contains it, ignoring case.
     */
    public void filter(String charText) {
        date2.clear();
        title2.clear();
        image2.clear();
        address2.clear();
        sn2.clear();
        s_date2.clear();
        status2.clear();
        cname2.clear();
        if (charText.isEmpty()) {
            sn2.addAll(sn);
            title2.addAll(title);
            image2.addAll(image);
            address2.addAll(address);
            date2.addAll(date);
            s_date2.addAll(s_date);
            status2.addAll(status);
            cname2.addAll(cname);
        } else {
            date2.clear();
            title2.clear();
            image2.clear();
            address2.clear();
            sn2.clear();
            s_date2.clear();
            status2.clear();
            cname2.clear();
            // city, country and mail are read by index here, so they must be exactly as long as sn,
            // or get(i) throws.
            for (int i = 0; i < sn.size(); i++) {
                // E.g. the text "par" keeps a booking whose city is "Paris", since "paris"
                // contains "par"; only the booking id check is case sensitive.
                if (sn.get(i).contains(charText)
                        || cname.get(i).toLowerCase().contains(charText.toLowerCase())
                        || city.get(i).toLowerCase().contains(charText.toLowerCase())
                        || country.get(i).toLowerCase().contains(charText.toLowerCase())
                        || mail.get(i).toLowerCase().contains(charText.toLowerCase())
                        || title.get(i).toLowerCase().contains(charText.toLowerCase())) {
                    // Matches are copied in list order, so the filtered lists stay parallel with
                    // each other.
                    sn2.add(sn.get(i));
                    title2.add(title.get(i));
                    image2.add(image.get(i));
                    address2.add(address.get(i));
                    date2.add(date.get(i));
                    status2.add(status.get(i));
                    s_date2.add(s_date.get(i));
                    cname2.add(cname.get(i));
                }
            }
        }
        // A new adapter and layout manager are made on every call rather than notifying the old
        // adapter.
        rc = new recentadapter(homescreen.this, date2, title2, image2, address2, sn2, status2, s_date2, cname2);
        GridLayoutManager layoutManager = new GridLayoutManager(homescreen.this, 1, GridLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(rc);
        rc.notifyDataSetChanged();
    }
    /**
     * Clears the eleven full lists so that the reply to apicall is not added after old records,
     * then starts the request. The adapter set here shows the filtered lists from the last filter
     * call until user or agent replaces it.
     */
    public void refreshh(View v){
        backtoast = Toast.makeText(getBaseContext(), "Refreshing Your Trips", Toast.LENGTH_SHORT);
        backtoast.show();
        date.clear();
        title.clear();
        image.clear();
        address.clear();
        sn.clear();
        s_date.clear();
        status.clear();
        cname.clear();
        city.clear();
        country.clear();
        mail.clear();
        // apicall only queues the request; the full lists stay empty until Volley delivers the
        // reply on the main thread.
        apicall();
        rc = new recentadapter(homescreen.this, date2, title2, image2, address2, sn2, status2, s_date2, cname2);
        GridLayoutManager layoutManager = new GridLayoutManager(homescreen.this, 1, GridLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(rc);
        rc.notifyDataSetChanged();
    }
}
