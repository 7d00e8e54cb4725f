/*
 * Lets a signed-in user send a free-text music request and shows how many requests remain.
 * onCreate reads the remaining count, kept as a string in the oneTime preferences, writes it into
 * a label and greys out the send button when it is not above zero. A click with non-empty text
 * runs sendRequest, which posts the text with the stored username. On an "ok" reply it decrements
 * the stored count, updates the label and button, and calls changeRequest to report the change.
 * The reply callback runs off the main thread, so every view update and dialog dismissal in
 * sendRequest is posted with runOnUiThread.
 */
package ir.ralrovia.music.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import ir.ralrovia.music.R;
import ir.ralrovia.music.helper.LocaleHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReguestMusic extends AppCompatActivity {

    EditText text;
    Button send_request;
    /**
     * sp is the UserProfile store, whose username is sent by both posts; oneTime holds getRequest,
     * the remaining request count kept as a decimal string.
     */
    SharedPreferences sp,oneTime;
    /**
     * Indeterminate, non-cancelable progress dialog, shown at the start of sendRequest and
     * dismissed in each of its reply branches.
     */
    MaterialDialog wait;
    ImageView header_rm, close_rm,close_activity;
    TextView number_of_request,Sub_activity;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before setContentView, so the inflated layout and the string lookups
        // below use it. A true "language" flag selects "fr"; otherwise setLocale gets an empty
        // tag.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean Persian = preferences.getBoolean("language", false);
        if (Persian) {
            LocaleHelper.setLocale(getApplicationContext(), "fr");
        } else {
            LocaleHelper.setLocale(getApplicationContext(), "");
        }
        setContentView(R.layout.activity_reguest_music);
        // Both stores are opened in private mode from the application context under the same names
        // Splash fills, so the values written at startup are read here.
        sp = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTime = getApplicationContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);
        text = findViewById(R.id.et_rm);
        send_request = findViewById(R.id.send_request);
        header_rm = findViewById(R.id.header_rm);
        number_of_request = findViewById(R.id.number_of_request);
        close_activity = findViewById(R.id.close_activity);
        Sub_activity = findViewById(R.id.Sub_activity);


        close_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Sub_activity.setText(getResources().getString(R.string.RM_title));




        // An empty stored count is shown as 0. Any other stored string is inserted into the label
        // as it is, so a stored "3" appears as 3.
        if (oneTime.getString("getRequest",null).equals("")){
            number_of_request.setText("شما اکنون 0"+" درخواست دارید. " );
        } else {
            number_of_request.setText("شما اکنون "+oneTime.getString("getRequest",null)+" درخواست دارید. " );
        }

        wait = new MaterialDialog.Builder(this)
                .content("Loading...")
                .contentColor(getResources().getColor(R.color.withe))
                .backgroundColor(getResources().getColor(R.color.black))
                .progress(true, 0)
                .cancelable(false)
                .build();

        send_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; whitespace-only text still goes to
                // sendRequest.
                if (text.getText().toString().equals("")) {
                    Toast.makeText(ReguestMusic.this,  getResources().getString(R.string.RM_enter_music_name), Toast.LENGTH_LONG).show();
                } else {
                    sendRequest(sp.getString("username",null),text.getText().toString());
                }
            }
        });


        // The || short-circuits, so Integer.valueOf only runs on a non-empty string; "0" or "-1"
        // disables the button and "2" leaves it active. setClickable(false) must come after
        // setOnClickListener above, because setting a listener makes the view clickable again.
        if (oneTime.getString("getRequest",null).equals("") || Integer.valueOf(oneTime.getString("getRequest",null)) <= 0) {
            send_request.setClickable(false);
            send_request.setBackground(getResources().getDrawable(R.drawable.shape_rounde_gray));
            send_request.setTextColor(getResources().getColor(R.color.dark_gray));
        }

    }


    /**
     * Posts the username and request text as multipart fields with a 5000 ms timeout, then maps
     * the plain-text reply. "ok" counts the request and "old" shows RM_old_rq. "no", any other
     * text or a transport error shows the connection-failure toast. Every path dismisses wait.
     */
    private void sendRequest(final String username, final String text) {
        wait.show();
        AsyncHttpPost post = new AsyncHttpPost("https://music-app.example/music/request_music2.php");
        post.setTimeout(5000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("User", username);
        body.addStringPart("Text", text);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        Toast.makeText(ReguestMusic.this,  getResources().getString(R.string.Toast_fail_connections), Toast.LENGTH_LONG).show();
                        wait.dismiss();
                        }
                    });
                    e.printStackTrace();
                    return;
                }
                if (result.equals("ok")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        Toast.makeText(ReguestMusic.this,  getResources().getString(R.string.RM_tnx_sent), Toast.LENGTH_LONG).show();
                            // The new count is derived from the stored string, not from the label:
                            // a stored "1" gives 0, the label then reads 0 and the button is
                            // disabled below.
                            int request_updat = (Integer.valueOf(oneTime.getString("getRequest",null))) - 1;
                            number_of_request.setText("شما اکنون "+request_updat+" درخواست دارید. " );
                            wait.dismiss();
                            // changeRequest reports the used request to the server on its own; its
                            // outcome does not change the count saved here.
                            changeRequest(sp.getString("username",null));
                            // the stored count is only updated below, so check the new one
                            if (request_updat <= 0) {
                                send_request.setClickable(false);
                                send_request.setBackground(getResources().getDrawable(R.drawable.shape_rounde_gray));
                                send_request.setTextColor(getResources().getColor(R.color.dark_gray));
                            }

                            // commit writes synchronously, so the next "ok" reply decrements from
                            // this saved value.
                            SharedPreferences.Editor edit = oneTime.edit();
                            edit.putString("getRequest", String.valueOf(request_updat));
                            edit.commit();
                        }
                    });
                } else if (result.equals("no")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        Toast.makeText(ReguestMusic.this,  getResources().getString(R.string.Toast_fail_connections), Toast.LENGTH_LONG).show();
                        wait.dismiss();
                        }
                    });
                } else if (result.equals("old")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        Toast.makeText(ReguestMusic.this,  getResources().getString(R.string.RM_old_rq), Toast.LENGTH_LONG).show();
                        wait.dismiss();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        Toast.makeText(ReguestMusic.this,  getResources().getString(R.string.Toast_fail_connections), Toast.LENGTH_LONG).show();
                        wait.dismiss();
                        }
                    });
                }
            }
        });
    }


    /**
     * Posts only the username with a 3000 ms timeout. The reply body is not read; on failure the
     * stack trace is printed and the posted Runnable does nothing.
     */
    private void changeRequest(final String username) {
        AsyncHttpPost post = new AsyncHttpPost("https://music-app.example/music/Change_request.php");
        post.setTimeout(3000);
        MultipartFormDataBody body = new MultipartFormDataBody();
        body.addStringPart("Username", username);
        post.setBody(body);
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(final Exception e, AsyncHttpResponse source, final String result) {
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    e.printStackTrace();
                    return;
                }
            }
        });
    }



    /**
     * Wrapping the base context with Calligraphy lets its font settings apply to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
