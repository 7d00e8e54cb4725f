/*
 * Sends the saved username to the billing service and opens the VIP upgrade screen when the reply
 * starts with "paid,". The username comes from the UserProfile preferences that Register fills. A
 * non-cancelable progress dialog covers the request. The callback posts its whole outcome to the
 * UI thread, where the dialog is dismissed before the reply is examined.
 */
package ir.ralrovia.music;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.ralrovia.music.Activity.UpgradeUserToVip;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * VIP purchase. The billing service answers "paid,<transaction id>" for a completed payment; only
 * then does UpgradeUserToVip open, with that id as "ref".
 */
public class GoToVip extends AppCompatActivity {

    Button buy_vip;
    ImageView close_activity;
    TextView Sub_activity;
    MaterialDialog wait;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to_vip);
        // Mode 0 is Context.MODE_PRIVATE, the same private UserProfile file that Register writes.
        sp = getApplicationContext().getSharedPreferences("UserProfile", 0);

        buy_vip = findViewById(R.id.buy_vip);
        close_activity = findViewById(R.id.close_activity);
        Sub_activity = findViewById(R.id.Sub_activity);
        Sub_activity.setText(getResources().getString(R.string.GTV_title));
        close_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wait = new MaterialDialog.Builder(this)
                .content("Loading...")
                .contentColor(getResources().getColor(R.color.withe))
                .backgroundColor(getResources().getColor(R.color.black))
                .progress(true, 0)
                .cancelable(false)
                .build();

        buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is read at click time, not in onCreate. With no saved username,
                // null is passed to pay.
                pay(sp.getString("username", null));
            }
        });
    }

    private void pay(String username) {
        wait.show();
        AsyncHttpPost post = new AsyncHttpPost("https://app-server.example/billing/pay.php");
        // 7000 ms, the same seven-second timeout that registration uses.
        post.setTimeout(7000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", username);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing before the branches means the dialog closes on the error,
                        // paid and not-paid paths alike.
                        wait.dismiss();
                        if (e != null) {
                            Toast.makeText(GoToVip.this, getResources().getString(R.string.Toast_fail_connections), Toast.LENGTH_LONG).show();
                        } else if (result.startsWith("paid,")) {
                            Intent intent = new Intent(GoToVip.this, UpgradeUserToVip.class);
                            intent.putExtra("ref", result.substring("paid,".length()));
                            startActivity(intent);
                            // Finishing here means that back from UpgradeUserToVip does not return
                            // to the purchase screen.
                            finish();
                        } else {
                            // Any other reply, including an empty one, is treated as not paid.
                            Toast.makeText(GoToVip.this, getResources().getString(R.string.GTV_not_paid), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
