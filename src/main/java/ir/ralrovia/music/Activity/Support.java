/*
 * Shows a support screen whose three buttons each open a MaterialDialog inflated from its own
 * custom layout, plus a close icon that finishes the activity. The dialogs offer a close button
 * and, in two of them, a Telegram link and an email option. The email body is filled with the user
 * name read from the "UserProfile" preferences, which onCreate stores in the static sp field
 * before any button can be tapped. The chosen language preference is applied before the layout is
 * inflated. Each dialog field is reassigned on every opening, and its listeners read that field
 * when clicked.
 */
package ir.ralrovia.music.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import ir.ralrovia.music.R;
import ir.ralrovia.music.helper.LocaleHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Support extends AppCompatActivity {


    /**
     * Entry buttons on the main layout; each one builds and shows a fresh dialog.
     */
    private Button publish_section;
    private Button call_section;
    private Button support_section;


    /**
     * Found inside the send-music dialog each time send_music runs, so they point at that dialog's
     * views.
     */
    private Button telegram_send_music;
    private Button email_send_music;

    private Button close_dialog_call_us;
    private Button close_dialog_send;

    /**
     * Each holds the most recently shown dialog of its kind; its dismiss listeners act on this
     * reference, not on a captured copy.
     */
    private MaterialDialog dialog_call_us;
    private MaterialDialog dialog_send_music;

    private MaterialDialog dialog_support;
    private Button telegram_support;
    private Button email_support;
    private Button close_dialog_support;

    /**
     * Header views of the activity layout: a close icon and the title text.
     */
    ImageView close_activity;
    TextView Sub_activity;


    //Shared Prefrence
    public static SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Language
        final SharedPreferences isp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing "language" key counts as false, so the else branch runs until the preference
        // is set to true.
        if (isp.getBoolean("language", false)) {
            LocaleHelper.setLocale(getApplicationContext(), "fr");
        }else {
            LocaleHelper.setLocale(getApplicationContext(), "");
        }
        // This runs after the locale call, so the layout inflates after it, as does every string
        // read later in this method.
        setContentView(R.layout.acivity_support);


        //Shared Prefrence
        sp = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);


        close_activity = findViewById(R.id.close_activity);
        Sub_activity = findViewById(R.id.Sub_activity);

        // Closing the activity only finishes it; no result is set for the caller.
        close_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Sub_activity.setText(getResources().getString(R.string.St_title));




        publish_section = findViewById(R.id.publish_section);
        call_section = findViewById(R.id.call_section);
        support_section = findViewById(R.id.support_section);

        // Every tap builds a new dialog instead of reusing one, so tapping again after a dismiss
        // always gives freshly bound views and listeners.
        publish_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_music();
            }
        });

        call_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                call_us();
            }
        });

        support_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SupportDialog();
            }
        });

    }


    /// Buttons in dialogs

    public void call_us() {
        // Each call builds a new dialog and overwrites dialog_call_us, so the close listener
        // dismisses whichever dialog dialog_call_us holds at click time.
        dialog_call_us = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_call_us, false)
                .show();


        // Looked up through the shown dialog, because this button lives in the dialog's custom
        // layout and not in the activity's.
        close_dialog_call_us = dialog_call_us.findViewById(R.id.close_dialog_call_us);

        close_dialog_call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_call_us.dismiss();
            }
        });

    }

    public void send_music() {
        // Same pattern as call_us, plus the Telegram and email buttons, which both dismiss
        // dialog_send_music once they have tried to launch.
        dialog_send_music = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_send_music, false)
                .show();

        close_dialog_send = dialog_send_music.findViewById(R.id.close_dialog_send);
        telegram_send_music = dialog_send_music.findViewById(R.id.telegram_send_music);
        email_send_music = dialog_send_music.findViewById(R.id.email_send_music);

        close_dialog_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_send_music.dismiss();
            }
        });


        telegram_send_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a tg: link throws when no installed app handles that scheme; the catch
                // logs it and shows a toast instead of crashing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=examplechannel"));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Support.this, getResources().getString(R.string.Toast_no_app_to_open), Toast.LENGTH_LONG).show();
                }
                // Runs whether the launch succeeded or failed, so the dialog always closes after a
                // tap.
                dialog_send_music.dismiss();

            }
        });
        email_send_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the static sp assigned in onCreate; a null or empty name gives the fixed
                // guest text instead, so the body never contains "null".
                String sp_User_name = sp.getString("username", null);
                String new_sp_User_name;
                if (sp_User_name == null || sp_User_name.equals("")) {
                    new_sp_User_name = "کاربر مهمان";
                } else {
                    new_sp_User_name = sp_User_name;
                }

                // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; the chooser
                // lets the user pick one.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@app.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "انتشار آثار هنرمندان");
                intent.putExtra(Intent.EXTRA_TEXT, "با سلام بنده  " + new_sp_User_name +
                        "هستم");
                intent.putExtra(Intent.EXTRA_EMAIL, "support@app.example");
                startActivity(Intent.createChooser(intent, "Send email..."));
                // Dismissed straight after the chooser starts, without waiting for the mail to be
                // sent.
                dialog_send_music.dismiss();
            }
        });

    }

    public void SupportDialog() {
        // Mirrors send_music with a different layout and mail subject; each click replaces
        // dialog_support.
        dialog_support = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_support_user, false)
                .show();

        // Same lookup order as in send_music: the views come from the shown dialog's custom
        // layout.
        telegram_support = dialog_support.findViewById(R.id.telegram_support);
        email_support = dialog_support.findViewById(R.id.email_support);
        close_dialog_support = dialog_support.findViewById(R.id.close_dialog_support);

        close_dialog_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_support.dismiss();
            }
        });

        telegram_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guarded launch as the send-music Telegram button, with the same toast when
                // no app can open the link.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=examplechannel"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Support.this, getResources().getString(R.string.Toast_no_app_to_open), Toast.LENGTH_LONG).show();
                }

                dialog_support.dismiss();
            }
        });

        email_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sp_User_name = sp.getString("username", null);
                String new_sp_User_name;

                // Same fallback rule as in send_music: null or an empty string both give the guest
                // text.
                if (sp_User_name == null || sp_User_name.equals("")) {
                    new_sp_User_name = "کاربر مهمان";
                } else {
                    new_sp_User_name = sp_User_name;
                }


                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@app.example", null));
                // Only the subject and the spacing of the body differ from the send-music email.
                intent.putExtra(Intent.EXTRA_SUBJECT, "پشتیبانی اپ نمونه ");
                intent.putExtra(Intent.EXTRA_TEXT, " با سلام بنده  " + new_sp_User_name + " هستم ");
                intent.putExtra(Intent.EXTRA_EMAIL, "support@app.example");
                startActivity(Intent.createChooser(intent, "Send email..."));
                dialog_support.dismiss();
            }
        });

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated in this activity get the
        // library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
