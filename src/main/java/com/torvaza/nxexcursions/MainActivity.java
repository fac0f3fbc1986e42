/*
 * Login screen: posts the typed email and password to one of two login endpoints, chosen by the
 * "type" extra of the launching intent. On success it stores which id was returned and its value
 * in shared preferences, then opens homescreen. apicall builds a new Volley queue and a
 * non-cancelable progress dialog on every tap, and both the success and error listeners stop that
 * queue and dismiss the dialog. The stored "type" and "id" are read by bookdetail, which sends
 * them as the name and value of its request parameter.
 */
package com.torvaza.nxexcursions;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    protected Space fill;
    protected EditText email;
    protected EditText pass;
    protected latonormal create;
    protected latobold submit;
    /**
     * type is the launching intent's "type" extra, read once in onCreate and checked on each tap
     * and again when the reply arrives.
     */
    String type, url;
    protected LinearLayout form;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);
        initView();
        // Read after initView but before any click can happen, so the submit listener always sees
        // the value set here.
        type = getIntent().getStringExtra("type");
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent with an https Uri lets the system pass the registration
                // page to whatever app handles web links, such as a browser.
                Intent in=new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse("https://travel-portal.example/register.php"));
                startActivity(in);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value "traveler" selects prefix + "Login.php"; every other value,
                // "agent" included, selects prefix + "AgentLogin.php".
                if(type.equals("traveler")){
                    apicall(constant.prefix+"Login.php");
                }else{
                    apicall(constant.prefix+"AgentLogin.php");
                }
            }
        });
    }


    private void initView() {
        Window window = getWindow();
        // The status bar color set below only shows when the translucent flag is cleared and
        // system-bar backgrounds are drawn by the window; setStatusBarColor exists only from API
        // 21, hence the version check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
        }
        fill = findViewById(R.id.fill);
        email = findViewById(R.id.email);
        pass = findViewById(R.id.pass);
        submit = findViewById(R.id.submit);
        create = findViewById(R.id.create);
        form = findViewById(R.id.form);
    }

    private void apicall(String url) {
        // A new dialog is made per call and cannot be cancelled by the user; it stays up until one
        // of the two listeners dismisses it.
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Checking Account");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Each call gets its own queue, which both listeners stop once the single request has
        // finished.
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        StringRequest stringRequest=new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                progressDialog.dismiss();
                try {
                    // The reply must be a JSON object with a string "success"; a body that is not
                    // JSON, or lacks that key, throws JSONException and lands in the catch below.
                    JSONObject jsonObject=new JSONObject(response);

                    // "success" equal to "true" (any case) logs in, "2" means the account awaits
                    // approval, and any other value is treated as bad credentials.
                    if(jsonObject.getString("success").equalsIgnoreCase("true")){
                        if(type.equals("agent")){
                            SharedPreferences mprefs=getSharedPreferences(constant.mypref,MODE_PRIVATE);
                            SharedPreferences.Editor editor=mprefs.edit();
                            // The stored "type" is the name of the id key itself, e.g. "agencyid",
                            // so a later request can use it as a parameter name; each apply writes
                            // the editor's changes made so far.
                            editor.putString("type","agencyid").apply();
                            editor.putString("id",jsonObject.getString("agencyid")).apply();
                            Intent in=new Intent(MainActivity.this,homescreen.class);
                            // CLEAR_TOP with NEW_TASK, followed by finish(), keeps this login
                            // screen from being returned to with the back button.
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                            finish();
                        }else{
                            SharedPreferences mprefs=getSharedPreferences(constant.mypref,MODE_PRIVATE);
                            SharedPreferences.Editor editor=mprefs.edit();
                            editor.putString("type","userid").apply();
                            // A traveler reply must carry "userid"; if it is missing, getString
                            // throws and the catch shows the unreadable-reply message instead of
                            // navigating.
                            editor.putString("id",jsonObject.getString("userid")).apply();
                            Intent in=new Intent(MainActivity.this,homescreen.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                            finish();
                        }
                    }else if(jsonObject.getString("success").equalsIgnoreCase("2")){
                        Toast.makeText(MainActivity.this, "Your account is not approved by admin yet", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(MainActivity.this, "Email or password is not valid", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog was already dismissed before parsing, so this second dismiss only
                    // repeats it.
                    progressDialog.dismiss();
                    Toast.makeText(MainActivity.this, "The server's reply could not be read", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form-encoded body, so the fields'
                // current text at send time is what gets posted.
                Map<String, String> param = new HashMap<>();
                param.put("email",email.getText().toString());
                param.put("password",pass.getText().toString());
                return param;
            }
        };
        // Volley's default timeout, retry count and backoff, so a server that never answers ends in
        // the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

}
