/*
 * Builds the profile screen and changes it to match the login and premium state kept in two
 * preference files. Every clickable view sends its clicks to the single onClick switch, which
 * mostly opens other activities. Logout empties the stored credentials and flags, starts the
 * splash screen and stops the shared online player. Offline mode launches a separately installed
 * app when its package lookup succeeds; otherwise it shows a dialog that links to a download page.
 */
package ir.ralrovia.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import ir.ralrovia.music.Activity.LoginRegister.ForgotPassword;
import ir.ralrovia.music.Activity.LoginRegister.Login;
import ir.ralrovia.music.Activity.ReguestMusic;
import ir.ralrovia.music.Activity.Setting;
import ir.ralrovia.music.Activity.Splash;
import ir.ralrovia.music.Activity.Support;
import ir.ralrovia.music.Activity.UserPlayList;
import ir.ralrovia.music.GoToVip;
import ir.ralrovia.music.Players.MusicPlayerOnline;
import ir.ralrovia.music.R;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private Button pr_buy_account;
    /**
     * It is reassigned on every onCreateView, so it holds the button from the most recently
     * inflated view.
     */
    public Button pr_playlist;
    private Button pr_offline_mode;
    private Button pr_support;
    private Button pr_share_app;
    private Button pr_logout;
    private Button pr_request_music;

    private ImageView img_acc;
    private ImageView pr_forgot;
    private ImageView pr_setting;
    private TextView pr_login;

    /**
     * Holds the login under "username" and "password". An empty username string means logged out,
     * which is the value logout writes.
     */
    private SharedPreferences sp;
    /**
     * Holds string flags such as "getVIP" and "getRequest". A "getVIP" value of "1" marks a
     * premium account.
     */
    private SharedPreferences oneTime;

    private View view;
    /**
     * A new dialog is stored here on each dialog_offline_mode call, so its two button listeners
     * can reach it to dismiss it.
     */
    private MaterialDialog offline_mode_dialog;
    private TextView close_dl_offline;
    private Button active_the_offline_mode;


    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.a_fragment_profile, container, false);


        // Both preference files are read again each time the view is created, so a login made in
        // another activity shows when this view is rebuilt.
        sp = getActivity().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTime = getContext().getSharedPreferences("oneTime", Context.MODE_PRIVATE);

        pr_buy_account = view.findViewById(R.id.pr_buy_account);
        pr_playlist = view.findViewById(R.id.pr_playlist);
        pr_offline_mode = view.findViewById(R.id.pr_offline_mode);
        pr_support = view.findViewById(R.id.pr_support);
        pr_share_app = view.findViewById(R.id.pr_share_app);
        pr_logout = view.findViewById(R.id.pr_logout);
        pr_request_music = view.findViewById(R.id.pr_request_music);

        img_acc = view.findViewById(R.id.img_acc);
        pr_forgot = view.findViewById(R.id.pr_forgot);
        pr_setting = view.findViewById(R.id.pr_setting);

        pr_login = view.findViewById(R.id.pr_login);


        // One listener serves every clickable view, and onClick tells them apart by view id.
        pr_buy_account.setOnClickListener(this);
        pr_playlist.setOnClickListener(this);
        pr_offline_mode.setOnClickListener(this);
        pr_support.setOnClickListener(this);
        pr_share_app.setOnClickListener(this);
        pr_logout.setOnClickListener(this);
        img_acc.setOnClickListener(this);
        pr_forgot.setOnClickListener(this);
        pr_setting.setOnClickListener(this);
        pr_login.setOnClickListener(this);
        pr_request_music.setOnClickListener(this);



        // Logged out: the forgot-password icon is hidden with INVISIBLE, so it keeps its space in
        // the layout.
        if(sp.getString("username",null).equals("")){
            pr_forgot.setVisibility(View.INVISIBLE);
        }

        // Logged in: the login text shows the username and is made unclickable, so it no longer
        // opens Login.
        if ( !sp.getString("username", null).equals("")) {
            pr_login.setClickable(false);
            pr_login.setText(sp.getString("username", null));
            pr_login.setTextSize(15);
            // Picks the look by premium flag. For example, "1" shows the premium image and removes
            // the buy button, while the "" written by logout shows the plain user image.
            if (oneTime.getString("getVIP", null).equals("1")) {

                Picasso.with(getActivity()).load(R.drawable.ios_120_premium).into(img_acc);
                pr_buy_account.setVisibility(View.GONE);
                pr_login.setBackground(getResources().getDrawable(R.drawable.shape_tp));
            } else {
                Picasso.with(getActivity()).load(R.drawable.ios_no_user).into(img_acc);
                pr_login.setBackground(getResources().getDrawable(R.drawable.shape_tp));
            }

        }else {
            // Logged out: logout and buying have no account to act on, so both buttons are removed
            // with GONE and free their space.
            pr_logout.setVisibility(View.GONE);
            pr_buy_account.setVisibility(View.GONE);
            pr_login.setBackground(getResources().getDrawable(R.drawable.shape_tp));
        }

        return view;
    }


    @Override
    public void onClick(View v) {
        // Chooses the action by view id; a view with no matching case does nothing.
        switch (v.getId()) {
            case R.id.pr_buy_account:
                //*//*//*//*//*//*//* btn buy account
                Intent intent_profile = new Intent(getActivity(), GoToVip.class);
                startActivity(intent_profile);
                break;

            case R.id.img_acc:
                break;
            case R.id.pr_forgot:
                Intent intent_forgot = new Intent(getActivity(), ForgotPassword.class);
                startActivity(intent_forgot);
                break;
            case R.id.pr_setting:
                //*//*//*//*//*//*//* btn setting
                Intent intent_setting = new Intent(getActivity(), Setting.class);
                startActivity(intent_setting);
                break;
            case R.id.pr_offline_mode:
                //*//*//*//*//*//*//* btn Offline mode
                try {

                    PackageManager pm = getActivity().getPackageManager();
                    // Only a package lookup that succeeds opens the app. Otherwise the download
                    // dialog shows.
                    if (isPackageInstalled("com.vimoomusic.offline", pm)) {

                        // Launching the installed app can still fail, and then a toast is shown
                        // instead.
                        try {
                            getContext().startActivity(getContext().getPackageManager().getLaunchIntentForPackage("com.vimoomusic.offline"));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            //*//*//*//*//*//*//* no app available to open
                            Toast.makeText(getActivity(), getResources().getString(R.string.Toast_no_app_to_open), Toast.LENGTH_LONG).show();
                        }
                    } else {
                       dialog_offline_mode();
                    }

                } catch (Exception e) {
                    // Any failure during the lookup, the launch or the dialog setup is only
                    // logged, so the tap does nothing rather than crash the screen.
                    e.printStackTrace();
                }
                break;
            case R.id.pr_logout:
                //*//*//*//*//*//*//* btn logout
                SharedPreferences.Editor editor = sp.edit();

                // Empty strings are written instead of removing the keys, because onCreateView and
                // the playlist check compare the username against "".
                editor.putString("username", "");
                editor.putString("password", "");
                // commit writes synchronously, so the cleared values are stored before Splash
                // starts and reads them.
                editor.commit();

                SharedPreferences.Editor oneTimeEdit = oneTime.edit();
                oneTimeEdit.putString("getVIP", "");
                oneTimeEdit.putString("getRequest", "");
                // Clearing "getVIP" here means the next login starts as non-premium until the flag
                // is set again to "1".
                oneTimeEdit.commit();

                // Splash is started on top, and this fragment's activity is not finished here.
                Intent splash = new Intent(getActivity(), Splash.class);
                startActivity(splash);
                try {
                    // The player fields are static and may not be set if nothing has played yet,
                    // so the catch lets logout finish anyway.
                    MusicPlayerOnline.mediaPlayer.stop();
                    MusicPlayerOnline.seek_bar.cancelLongPress();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.pr_playlist:
                //*//*//*//*//*//*//* btn playlist
                if (sp.getString("username",null).equals("")) {
                    //*//*//*//*//*//*//* access deny
                    Toast.makeText(getActivity(), getResources().getString(R.string.Toast_playlist_access), Toast.LENGTH_LONG).show();
                } else {
                    // Only a logged-in user reaches the playlist; an empty username shows the
                    // access toast instead.
                    Intent intent_playlist = new Intent(getActivity(), UserPlayList.class);
                    startActivity(intent_playlist);
                }
                break;
            case R.id.pr_share_app:
                //*//*//*//*//*//*//* btn share app
                Intent sendIntent = new Intent();
                // ACTION_SEND with the text/plain type lets any app that accepts plain text
                // receive the share message.
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "سلام این لینک برای دانلود اپلیکیشن ویمو موزیک هست. بهترین اپلیکیشن موزیکی که دیدم توهم از این لینک دانلود و نصبش کن :)    http://cdn.app-host.example/app/app.apk\nیا حتی می تونی از تویی گوگل پلی هم دانلودش کنی : \nhttps://play.google.com/store/apps/details?id=ir.ralrovia.music  \n");
                sendIntent.setType("text/plain");
                // createChooser shows the app picker every time, even if the user has set a
                // default app for sharing.
                startActivity(Intent.createChooser(sendIntent, "Share App Via:"));
                break;

            case R.id.pr_request_music:
                //*//*//*//*//*//*//* btn request music
                Intent request_music = new Intent(getActivity(), ReguestMusic.class);
                startActivity(request_music);
                break;

            case R.id.pr_support:
                //*//*//*//*//*//*//* btn Support
                Intent intent_support = new Intent(getActivity(), Support.class);
                startActivity(intent_support);
                break;

            case R.id.pr_login:
                //*//*//*//*//*//*//* btn login
                Intent intent_login = new Intent(getActivity(), Login.class);
                startActivity(intent_login);
                break;

        }
    }


    /**
     * A package counts as installed unless getPackageInfo throws NameNotFoundException; flags 0
     * ask for no extra package details.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }


    /**
     * Builds and shows the dialog with the custom layout, then finds the two buttons inside that
     * layout and sets their listeners.
     */
    public void dialog_offline_mode() {
        offline_mode_dialog = new MaterialDialog.Builder(getActivity()).customView(R.layout.dialog_offline_mode, false).show();
        close_dl_offline = offline_mode_dialog.findViewById(R.id.close_dl_offline);
        active_the_offline_mode = offline_mode_dialog.findViewById(R.id.active_the_offline_mode);

        active_the_offline_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone when the user comes back from the
                // download page.
                offline_mode_dialog.dismiss();
                String url = "http://app-host.example/offline";
                Intent i = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with a web address opens it in whichever app handles such links,
                // usually a browser.
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        close_dl_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog and leaves the profile screen as it was.
                offline_mode_dialog.dismiss();
            }
        });
    }

}
