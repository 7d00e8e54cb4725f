/*
 * Shows one favourite item passed in through Intent extras and lets the user play it, download it,
 * or move it between lists on a server. onCreate reads the extras, fills the header views and uses
 * the Model code to wire the download and play icons. Codes 0, 1, 3 and 5 get the two-button track
 * dialogs, and codes 2 and 4 get the per-entry album lists. The dialogs split the comma-separated
 * Link string and pick entries by index: entries 0 and 1 are the two quality choices for a track,
 * while each album row uses its own position, with its label taken from NamesAlbum at the same
 * position. Downloads are queued with the system DownloadManager into subfolders of the public
 * Downloads directory, and playback starts MusicPlayerOnline or MVideoPlayerOnline after releasing
 * the static player that MusicPlayerOnline holds. The favourite icon opens a chooser whose buttons
 * post a status code through changePlaylist, which shows a shared wait dialog until the reply
 * arrives and closes the screen on "ok".
 */
package ir.ralrovia.music.Activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ronash.pushe.Pushe;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.squareup.picasso.Picasso;

import ir.ralrovia.music.Players.MVideoPlayerOnline;
import ir.ralrovia.music.Players.MusicPlayerOnline;
import ir.ralrovia.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity whose fields hold the item's extras, the dialogs currently built and the views found
 * inside them. The dialog methods reassign these fields each time they open, so a click handler
 * acts on whichever dialog was last stored in the same field.
 */
public class Detail_music_fav extends AppCompatActivity {
    /**
     * Header views found in onCreate. detail_music_dl and detail_music_play get their click
     * actions from the Model switch, and detail_music_fv_remove opens the list chooser.
     */
    ImageView detail_music_img, detail_music_dl, detail_music_play, back, detail_music_fv_remove;
    /**
     * name_music_alert_dl, name_album_alert_dl and delete_from_fav live inside dialogs and are
     * looked up again each time their dialog is built. The remaining views are header text set
     * once in onCreate.
     */
    TextView name_album_alert_dl, name_music_alert_dl, delete_from_fav, detail_music_name, detail_music_artist, detail_music_model, detail_music_date;
    /**
     * Dialog buttons, reassigned from each new dialog. In AlertChangePlaylist, st1 to st3 are tied
     * to StatusVV1 to StatusVV3 in that order.
     */
    Button alert_dl_download_guide, alert_dl_web, alert_dl_128, alert_dl_320, st1, st2, st3;
    /**
     * Item values copied from the Intent extras in onCreate. Link and NamesAlbum are
     * comma-separated lists matched by index: Link entry i is the file for album row i, and
     * NamesAlbum entry i is that row's label.
     */
    String Views, ID, MusicFv, Name, Artist, MusicText, Date, Img, Link, Position, Where, NamesAlbum;
    /**
     * dialog_dl and alert_dl_album are rebuilt on every opening. wait is built once in onCreate
     * and reused by every changePlaylist call.
     */
    MaterialDialog dialog_dl, alert_dl_album, wait, alert_change_playlist;
    RecyclerView list_dl_album;
    /**
     * Fetched again from the system service right before each enqueue, so it stays null until the
     * first download click.
     */
    DownloadManager downloadManager;
    /**
     * Holds the row view last inflated by either album adapter; each onCreateViewHolder call
     * overwrites it.
     */
    View view;
    /**
     * Number of Link entries after splitting on commas, set in onCreate. Both album adapters
     * return it as their item count, so the album lists show one row per link.
     */
    int count_items = 0;

    /**
     * Model code from the extras, always compared as a string. It picks the header label, which
     * dialogs the icons open, the button labels, the player class and the download folder. Because
     * the field is static, every instance of this class shares it, so opening a second instance
     * replaces the value the first instance's click handlers read.
     */
    public static String Model;

    String Username;
    /**
     * Private preferences file holding the saved profile; only the "username" key is read from it,
     * once, in onCreate.
     */
    SharedPreferences sp;
    /**
     * Values sent as the NewPass part by changePlaylist: "1" to "3" for the chooser's three list
     * buttons and "10" for its remove action.
     */
    String StatusVV1 = "1", StatusVV2 = "2", StatusVV3 = "3", remove = "10";

    /**
     * The steps depend on each other in order: the layout must be set before findViewById, and the
     * extras must be read before the header is filled and before the Model switch wires the icons,
     * since each step reads what the one before it stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, which returns null without an inflated
        // layout.
        setContentView(R.layout.detiel_music_fav);
        // Starts the Pushe push library with this activity's context each time the screen is
        // created.
        Pushe.initialize(this, false);

        // This dialog is built once and shared by every changePlaylist call. cancelable(false)
        // keeps it up until a reply handler dismisses it.
        wait = new MaterialDialog.Builder(this)
                .content("Loading...")
                .contentColor(getResources().getColor(R.color.withe))
                .backgroundColor(getResources().getColor(R.color.black))
                .progress(true, 0)
                .cancelable(false)
                .build();


        detail_music_img = findViewById(R.id.detail_music_img);
        back = findViewById(R.id.toolbar_back);
        detail_music_dl = findViewById(R.id.detail_music_dl);
        detail_music_play = findViewById(R.id.detail_music_play);
        detail_music_fv_remove = findViewById(R.id.detail_music_fv_remove);
        detail_music_name = findViewById(R.id.detail_music_name);
        detail_music_artist = findViewById(R.id.detail_music_artist);
        detail_music_model = findViewById(R.id.detail_music_model);
        detail_music_date = findViewById(R.id.detail_music_date);




        // Username is read once here, so a login saved while this screen stays open is not seen by
        // the chooser's requests.
        sp = getApplicationContext().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        Username = sp.getString("username", null);

        // The chooser can be opened any number of times; each click builds a new dialog and stores
        // it in alert_change_playlist.
        detail_music_fv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertChangePlaylist();
            }
        });



        // getExtras() must be non-null, so this screen has to be launched with extras. Any missing
        // key reads as null, except MusicFv, which has a default.
        ID = getIntent().getExtras().getString("ID");
        // MusicFv falls back to ID when the "MusicFv" extra is absent, so changePlaylist still
        // sends an item key as long as ID was passed.
        MusicFv = getIntent().getExtras().getString("MusicFv", ID);
        Name = getIntent().getExtras().getString("Name");
        Artist = getIntent().getExtras().getString("Artist");
        // Model is later compared with equals in many places, so those comparisons need this extra
        // to be present.
        Model = getIntent().getExtras().getString("Model");
        Link = getIntent().getExtras().getString("Link");
        Img = getIntent().getExtras().getString("Img");
        NamesAlbum = getIntent().getExtras().getString("NamesAlbum");
        Date = getIntent().getExtras().getString("Date");
        MusicText = getIntent().getExtras().getString("MusicText");
        Position = getIntent().getExtras().getString("Position");
        Where = getIntent().getExtras().getString("Where");

        // String.split drops trailing empty entries. For example, "a.mp3,b.mp3" gives 2 entries,
        // "a.mp3,b.mp3," also gives 2, and "a.mp3" gives 1. The length becomes count_items for the
        // album adapters.
        final String[] araay_link = Link.split(",");
        count_items = araay_link.length;
        try {
            // Picasso loads Img asynchronously and shows the empty drawable while it waits. An
            // exception thrown while setting up the load is only logged, and the screen carries on
            // without the image.
            Picasso.with(Detail_music_fav.this).load(Img).placeholder(R.drawable.empty).into(detail_music_img);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The back arrow closes only this activity and returns to whatever launched it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // TextView treats a null text as empty, so a missing Name, Artist or Date extra shows a
        // blank field.
        detail_music_name.setText(Name);
        detail_music_artist.setText(Artist);
        detail_music_date.setText(Date);

        // Codes 0 and 5 both use the single label. A code outside 0 to 5 leaves the label as the
        // layout defines it.
        if (Model.equals("0")) {
            detail_music_model.setText(getResources().getString(R.string.Public_single));
        } else if (Model.equals("1")) {
            detail_music_model.setText(getResources().getString(R.string.Public_music_video));
        } else if (Model.equals("2")) {
            detail_music_model.setText(getResources().getString(R.string.Public_album));
        } else if (Model.equals("3")) {
            detail_music_model.setText(getResources().getString(R.string.Public_single_hot));
        } else if (Model.equals("4")) {
            detail_music_model.setText(getResources().getString(R.string.Public_collocations));
        } else if (Model.equals("5")) {
            detail_music_model.setText(getResources().getString(R.string.Public_single));
        }





        // Codes 0, 1, 3 and 5 open the two-button track dialogs, and codes 2 and 4 open the album
        // lists. Any other code leaves both icons without a click action.
        if (Model.equals("0")) {// single
            detail_music_dl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDlTrackAndMVideo();
                }
            });
            detail_music_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertPlayTrackAndMVideo();
                }
            });


        } else if (Model.equals("1")) {// music video

            detail_music_dl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDlTrackAndMVideo();
                }
            });
            detail_music_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertPlayTrackAndMVideo();
                }
            });




        } else if (Model.equals("2")) {// Album

            detail_music_dl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDlAlbum();
                }
            });
            detail_music_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertPlayAlbum();
                }
            });





        } else if (Model.equals("3")) {// Hot Music

            detail_music_dl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDlTrackAndMVideo();
                }
            });
            detail_music_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertPlayTrackAndMVideo();
                }
            });




        } else if (Model.equals("4")) {// collocations

            detail_music_dl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDlAlbum();
                }
            });
            detail_music_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertPlayAlbum();
                }
            });




        } else if (Model.equals("5")) {

            detail_music_dl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDlTrackAndMVideo();
                }
            });
            detail_music_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertPlayTrackAndMVideo();
                }
            });
        }


    }


    /**
     * Builds and shows a new download dialog on each call and stores it in dialog_dl, which the
     * quality buttons dismiss after queuing. Codes 2 and 4 never open this dialog, so the branches
     * below cover only 0, 1, 3 and 5.
     */
    private void AlertDlTrackAndMVideo() {
        dialog_dl = new MaterialDialog.Builder(Detail_music_fav.this)
                .customView(R.layout.alert_dl_track, false)
                .show();
        // These views belong to the custom layout, so they are looked up from the dialog, not the
        // activity.
        name_music_alert_dl = dialog_dl.findViewById(R.id.name_music_alert_dl);
        alert_dl_download_guide = dialog_dl.findViewById(R.id.alert_dl_download_guide);
        alert_dl_web = dialog_dl.findViewById(R.id.alert_dl_web);
        alert_dl_128 = dialog_dl.findViewById(R.id.alert_dl_128);
        alert_dl_320 = dialog_dl.findViewById(R.id.alert_dl_320);
        // A Link with a single entry has no second file, so the buttons that open index 1 are
        // hidden.
        if (Link.split(",").length < 2) {
            alert_dl_web.setVisibility(View.GONE);
            alert_dl_320.setVisibility(View.GONE);
        }


        // The guide button opens HowDownloadMusic and leaves this dialog open behind it.
        alert_dl_download_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Detail_music_fav.this, HowDownloadMusic.class);
                startActivity(intent);
            }
        });
        alert_dl_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the second link in a browser. The button is hidden when Link has a single
                // entry.
                String[] araay_link = Link.split(",");
                try {
                    String url = araay_link[1];
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Detail_music_fav.this, "No application can handle this request."
                            + " Please install a web browser or check your URL.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        // The music video code (1) gets low and high labels, while the audio codes get 128 and 320
        // labels; both buttons keep the layout's text for any other code.
        if (Model.equals("0")) {
            alert_dl_128.setText(getResources().getString(R.string.DM_dl_128));
            alert_dl_320.setText(getResources().getString(R.string.DM_dl_320));
        } else if (Model.equals("3")) {
            alert_dl_128.setText(getResources().getString(R.string.DM_dl_128));
            alert_dl_320.setText(getResources().getString(R.string.DM_dl_320));
        } else if (Model.equals("1")) {
            alert_dl_128.setText(getResources().getString(R.string.DM_dl_low));
            alert_dl_320.setText(getResources().getString(R.string.DM_dl_up));
        } else if (Model.equals("5")) {
            alert_dl_128.setText(getResources().getString(R.string.DM_dl_128));
            alert_dl_320.setText(getResources().getString(R.string.DM_dl_320));
        }

        name_music_alert_dl.setText(Name);
        // Low-quality button. Each branch downloads Link entry 0; only the extension and folder
        // change with Model: Music for 0, MusicVideo with .mp4 for 1, and HotMusic for 3 and 5.
        alert_dl_128.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The toast appears before the request is built, so it shows even when queuing
                // then fails.
                Toast.makeText(Detail_music_fav.this, getResources().getString(R.string.DM_downloading_do_not_exit), Toast.LENGTH_LONG).show();
                // Link is split again at click time rather than reusing the split from onCreate.
                final String[] araay_link = Link.split(",");
                if (Model.equals("0")) {
                    // An exception thrown while building or queuing the request is caught and only
                    // logged. No error reaches the user, and the dialog still closes below.
                    try {
                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(araay_link[0]);
                        DownloadManager.Request Request = new DownloadManager.Request(uri);
                        // Wi-Fi and mobile data are both allowed, but roaming is not.
                        Request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        Request.setAllowedOverRoaming(false);
                        // The title shown by the download notification is Name with a fixed
                        // suffix; for example, Name "Song" gives "SongRalroviaMusic.mp3".
                        Request.setTitle(Name + "RalroviaMusic.mp3");
                        Request.setDescription("Downloading From RalroviaMusic Server");
                        // Keeps the finished entry listed in the system Downloads app.
                        Request.setVisibleInDownloadsUi(true);
                        // The file goes into the public Downloads folder under RalroviaMusic/Music,
                        // named from Name plus a fixed suffix. The 320 button for the same model
                        // writes to the same path.
                        Request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RalroviaMusic/Music/" + Name + " - " + "ویمو موزیک.mp3");
                        // enqueue returns a download id that is not stored, so this screen does
                        // not follow progress or completion.
                        downloadManager.enqueue(Request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Model.equals("1")) {
                    try {
                        // Music video branch: same request as code 0, but titled and saved as .mp4
                        // under MusicVideo.
                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(araay_link[0]);
                        DownloadManager.Request Request = new DownloadManager.Request(uri);
                        Request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        Request.setAllowedOverRoaming(false);
                        Request.setTitle(Name + "RalroviaMusic.mp4");
                        Request.setDescription("Downloading From RalroviaMusic Server");
                        Request.setVisibleInDownloadsUi(true);
                        Request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RalroviaMusic/MusicVideo/" + Name + " - " + "ویمو موزیک.mp4");
                        downloadManager.enqueue(Request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Model.equals("3")) {
                    try {
                        // Hot single branch: same request, saved under HotMusic.
                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(araay_link[0]);
                        DownloadManager.Request Request = new DownloadManager.Request(uri);
                        Request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        Request.setAllowedOverRoaming(false);
                        Request.setTitle(Name + "RalroviaMusic.mp3");
                        Request.setDescription("Downloading From RalroviaMusic Server");
                        Request.setVisibleInDownloadsUi(true);
                        Request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RalroviaMusic/HotMusic/" + Name + " - " + "ویمو موزیک.mp3");
                        downloadManager.enqueue(Request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Model.equals("5")) {
                    try {
                        // Code 5 uses the same folder and name pattern as code 3, so for one Name
                        // both codes write to the same path.
                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(araay_link[0]);
                        DownloadManager.Request Request = new DownloadManager.Request(uri);
                        Request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        Request.setAllowedOverRoaming(false);
                        Request.setTitle(Name + "RalroviaMusic.mp3");
                        Request.setDescription("Downloading From RalroviaMusic Server");
                        Request.setVisibleInDownloadsUi(true);
                        Request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RalroviaMusic/HotMusic/" + Name + " - " + "ویمو موزیک.mp3");
                        downloadManager.enqueue(Request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not a branch matched or the download failed, so the dialog
                // always closes after a click.
                dialog_dl.dismiss();
            }
        });
        // High-quality button. It mirrors the low-quality one but reads Link entry 1, and uses the
        // same titles and folders. For one Model and Name, both buttons target the same
        // destination path.
        alert_dl_320.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                Toast.makeText(Detail_music_fav.this, getResources().getString(R.string.DM_downloading_do_not_exit), Toast.LENGTH_LONG).show();
                final String[] araay_link = Link.split(",");
                if (Model.equals("0")) {
                    try {
                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        // Index 1 is the 320 or high-quality link. The button is hidden when Link
                        // holds a single entry.
                        Uri uri = Uri.parse(araay_link[1]);
                        DownloadManager.Request Request = new DownloadManager.Request(uri);
                        Request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        Request.setAllowedOverRoaming(false);
                        Request.setTitle(Name + "RalroviaMusic.mp3");
                        Request.setDescription("Downloading From RalroviaMusic Server");
                        Request.setVisibleInDownloadsUi(true);
                        Request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RalroviaMusic/Music/" + Name + " - " + "ویمو موزیک.mp3");
                        downloadManager.enqueue(Request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Model.equals("1")) {
                    try {
                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        // Music video high-quality file, saved as .mp4 like the low-quality one.
                        Uri uri = Uri.parse(araay_link[1]);
                        DownloadManager.Request Request = new DownloadManager.Request(uri);
                        Request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        Request.setAllowedOverRoaming(false);
                        Request.setTitle(Name + "RalroviaMusic.mp4");
                        Request.setDescription("Downloading From RalroviaMusic Server");
                        Request.setVisibleInDownloadsUi(true);
                        Request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RalroviaMusic/MusicVideo/" + Name + " - " + "ویمو موزیک.mp4");
                        downloadManager.enqueue(Request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Model.equals("3")) {
                    try {
                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        // Hot single high-quality file, saved under HotMusic.
                        Uri uri = Uri.parse(araay_link[1]);
                        DownloadManager.Request Request = new DownloadManager.Request(uri);
                        Request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        Request.setAllowedOverRoaming(false);
                        Request.setTitle(Name + "RalroviaMusic.mp3");
                        Request.setDescription("Downloading From RalroviaMusic Server");
                        Request.setVisibleInDownloadsUi(true);
                        Request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RalroviaMusic/HotMusic/" + Name + " - " + "ویمو موزیک.mp3");
                        downloadManager.enqueue(Request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Model.equals("5")) {
                    try {
                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        // Code 5 high-quality file, sharing the HotMusic path pattern with code 3.
                        Uri uri = Uri.parse(araay_link[1]);
                        DownloadManager.Request Request = new DownloadManager.Request(uri);
                        Request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        Request.setAllowedOverRoaming(false);
                        Request.setTitle(Name + "RalroviaMusic.mp3");
                        Request.setDescription("Downloading From RalroviaMusic Server");
                        Request.setVisibleInDownloadsUi(true);
                        Request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RalroviaMusic/HotMusic/" + Name + " - " + "ویمو موزیک.mp3");
                        downloadManager.enqueue(Request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closes the dialog after the click, as in the low-quality handler.
                dialog_dl.dismiss();
            }
        });
    }
    /**
     * Opens the album download list for codes 2 and 4; each row queues its own Link entry. The
     * alert_dl_album field is shared with AlertPlayAlbum, and whichever method ran last owns it.
     */
    private void AlertDlAlbum() {
        alert_dl_album = new MaterialDialog.Builder(Detail_music_fav.this)
                .customView(R.layout.alert_dl_album, false)
                .show();

        name_album_alert_dl = alert_dl_album.findViewById(R.id.name_album_alert_dl);
        // The RecyclerView lives in the dialog's custom layout, so it is looked up from the
        // dialog.
        list_dl_album = alert_dl_album.findViewById(R.id.list_dl_album);



        list_dl_album.hasFixedSize();
        // Plain vertical list in natural order, top to bottom.
        list_dl_album.setLayoutManager(new LinearLayoutManager(Detail_music_fav.this, LinearLayoutManager.VERTICAL, false));


        // The dialog header shows the item Name; the row labels come from NamesAlbum inside the
        // adapter.
        name_album_alert_dl.setText(Name);

        // A new adapter is created on each opening, so its lastPosition starts at -1 and every row
        // slides in on its first display.
        list_dl_album.setAdapter(new Adapter_Album_Dl(Detail_music_fav.this));
    }



    /**
     * Play chooser for single items. It reuses the download dialog layout with the guide and web
     * buttons hidden. array_links is split once here and captured by both button handlers.
     */
    private void AlertPlayTrackAndMVideo() {
        final String[] array_links = Link.split(",");

        dialog_dl = new MaterialDialog.Builder(Detail_music_fav.this)
                .customView(R.layout.alert_dl_track, false)
                .show();
        name_music_alert_dl = dialog_dl.findViewById(R.id.name_music_alert_dl);
        alert_dl_download_guide = dialog_dl.findViewById(R.id.alert_dl_download_guide);
        alert_dl_web = dialog_dl.findViewById(R.id.alert_dl_web);
        alert_dl_download_guide.setVisibility(View.GONE);
        alert_dl_web.setVisibility(View.GONE);
        alert_dl_128 = dialog_dl.findViewById(R.id.alert_dl_128);
        alert_dl_320 = dialog_dl.findViewById(R.id.alert_dl_320);
        // A Link with a single entry has no 320 or high-quality file to play.
        if (array_links.length < 2) {
            alert_dl_320.setVisibility(View.GONE);
        }


        // Labels follow the same rule as the download dialog: low and high for code 1, 128 and 320
        // for the audio codes.
        if (Model.equals("0")) {
            alert_dl_128.setText(getResources().getString(R.string.DM_play_128));
            alert_dl_320.setText(getResources().getString(R.string.DM_play_320));
        } else if (Model.equals("3")) {
            alert_dl_128.setText(getResources().getString(R.string.DM_play_128));
            alert_dl_320.setText(getResources().getString(R.string.DM_play_320));
        } else if (Model.equals("1")) {
            alert_dl_128.setText(getResources().getString(R.string.DM_play_low));
            alert_dl_320.setText(getResources().getString(R.string.DM_play_up));
        } else if (Model.equals("5")) {
            alert_dl_128.setText(getResources().getString(R.string.DM_play_128));
            alert_dl_320.setText(getResources().getString(R.string.DM_play_320));
        }

        name_music_alert_dl.setText(Name);

        // Low-quality play, always Link entry 0. Code 1 starts the video player with only the
        // link. The audio codes start MusicPlayerOnline with the link, image, names and MusicText.
        alert_dl_128.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Model.equals("0")) {
                    Intent intent = new Intent(Detail_music_fav.this, MusicPlayerOnline.class);
                    intent.putExtra("play_online", array_links[0]);
                    intent.putExtra("play_img", Img);
                    intent.putExtra("play_name_music", Name);
                    intent.putExtra("play_name_artist", Artist);
                    intent.putExtra("play_music_text", MusicText);
                    startActivity(intent);
                    // After startActivity, the static MediaPlayer held by MusicPlayerOnline is
                    // reset, released and set to null. startActivity only queues the launch, so
                    // this runs before the launched screen is created on the same main thread.
                    // When the field is already null, reset throws NullPointerException, which is
                    // caught and logged, and the field stays null.
                    try {
                        MusicPlayerOnline.mediaPlayer.reset();
                        MusicPlayerOnline.mediaPlayer.release();
                        MusicPlayerOnline.mediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Model.equals("1")) {
                    // The video player receives its link under the separate extra key
                    // "mplay_online" and gets no image or names.
                    Intent intent = new Intent(Detail_music_fav.this, MVideoPlayerOnline.class);
                    intent.putExtra("mplay_online", array_links[0]);
                    startActivity(intent);
                    try {
                        MusicPlayerOnline.mediaPlayer.reset();
                        MusicPlayerOnline.mediaPlayer.release();
                        MusicPlayerOnline.mediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Model.equals("3")) {
                    Intent intent = new Intent(Detail_music_fav.this, MusicPlayerOnline.class);
                    intent.putExtra("play_online", array_links[0]);
                    intent.putExtra("play_img", Img);
                    intent.putExtra("play_name_music", Name);
                    intent.putExtra("play_name_artist", Artist);
                    intent.putExtra("play_music_text", MusicText);
                    startActivity(intent);
                    try {
                        MusicPlayerOnline.mediaPlayer.reset();
                        MusicPlayerOnline.mediaPlayer.release();
                        MusicPlayerOnline.mediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Model.equals("5")) {
                    Intent intent = new Intent(Detail_music_fav.this, MusicPlayerOnline.class);
                    intent.putExtra("play_online", array_links[0]);
                    intent.putExtra("play_img", Img);
                    intent.putExtra("play_name_music", Name);
                    intent.putExtra("play_name_artist", Artist);
                    intent.putExtra("play_music_text", MusicText);
                    startActivity(intent);
                    try {
                        MusicPlayerOnline.mediaPlayer.reset();
                        MusicPlayerOnline.mediaPlayer.release();
                        MusicPlayerOnline.mediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The chooser closes after any click, even for a code that matched no branch.
                dialog_dl.dismiss();
            }
        });
        // High-quality play, always Link entry 1. It launches the same players as the low-quality
        // handler, with the same extras.
        alert_dl_320.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Model.equals("0")) {
                    Intent intent = new Intent(Detail_music_fav.this, MusicPlayerOnline.class);
                    intent.putExtra("play_online", array_links[1]);
                    intent.putExtra("play_img", Img);
                    intent.putExtra("play_name_music", Name);
                    intent.putExtra("play_name_artist", Artist);
                    intent.putExtra("play_music_text", MusicText);
                    startActivity(intent);
                    try {
                        MusicPlayerOnline.mediaPlayer.reset();
                        MusicPlayerOnline.mediaPlayer.release();
                        MusicPlayerOnline.mediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Model.equals("1")) {
                    Intent intent = new Intent(Detail_music_fav.this, MVideoPlayerOnline.class);
                    intent.putExtra("mplay_online", array_links[1]);
                    startActivity(intent);
                    // In this branch the release is guarded by a null check instead of a try
                    // block, and there is no reset first. The static field ends up null either
                    // way.
                    if (MusicPlayerOnline.mediaPlayer != null) {
                        MusicPlayerOnline.mediaPlayer.release();
                        MusicPlayerOnline.mediaPlayer = null;
                    }
                } else if (Model.equals("3")) {
                    Intent intent = new Intent(Detail_music_fav.this, MusicPlayerOnline.class);
                    intent.putExtra("play_online", array_links[1]);
                    intent.putExtra("play_img", Img);
                    intent.putExtra("play_name_music", Name);
                    intent.putExtra("play_name_artist", Artist);
                    intent.putExtra("play_music_text", MusicText);
                    startActivity(intent);
                    try {
                        MusicPlayerOnline.mediaPlayer.reset();
                        MusicPlayerOnline.mediaPlayer.release();
                        MusicPlayerOnline.mediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Model.equals("5")) {
                    Intent intent = new Intent(Detail_music_fav.this, MusicPlayerOnline.class);
                    intent.putExtra("play_online", array_links[1]);
                    intent.putExtra("play_img", Img);
                    intent.putExtra("play_name_music", Name);
                    intent.putExtra("play_name_artist", Artist);
                    intent.putExtra("play_music_text", MusicText);
                    startActivity(intent);
                    try {
                        MusicPlayerOnline.mediaPlayer.reset();
                        MusicPlayerOnline.mediaPlayer.release();
                        MusicPlayerOnline.mediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog_dl.dismiss();
            }
        });


    }
    /**
     * Play list for albums and collections. It is built the same way as AlertDlAlbum but uses the
     * play adapter, so its rows start playback instead of downloads.
     */
    private void AlertPlayAlbum() {
        alert_dl_album = new MaterialDialog.Builder(Detail_music_fav.this)
                .customView(R.layout.alert_dl_album, false)
                .show();

        name_album_alert_dl = alert_dl_album.findViewById(R.id.name_album_alert_dl);
        list_dl_album = alert_dl_album.findViewById(R.id.list_dl_album);



        list_dl_album.hasFixedSize();
        list_dl_album.setLayoutManager(new LinearLayoutManager(Detail_music_fav.this, LinearLayoutManager.VERTICAL, false));


        name_album_alert_dl.setText(Name);

        // A new adapter per opening, so its row animation restarts from the first row.
        list_dl_album.setAdapter(new Adapter_Album_Play(Detail_music_fav.this));
    }

    /**
     * Adapter for the album download list. Row i labels its button with NamesAlbum entry i and, on
     * click, queues Link entry i. The count comes from Link, so NamesAlbum needs at least
     * count_items entries, or binding the later rows throws.
     */
    class Adapter_Album_Dl extends RecyclerView.Adapter<Adapter_Album_Dl.content> {
        Context context;

        public Adapter_Album_Dl(Context context) {
            this.context = context;
        }

        /**
         * Inflates row_dl_album without attaching it to the parent, which RecyclerView requires,
         * and also stores the row in the activity's view field.
         */
        @Override
        public content onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_dl_album, parent, false);
            return new content(view);
        }

        @Override
        public void onBindViewHolder(content holder, final int position) {
            // Both lists are split on every bind, so the click handler captures arrays built for
            // this binding.
            final String[] araay_link = Link.split(",");
            final String[] names = NamesAlbum.split(",");

            holder.row_dl_album_dl.setText(names[position]);


            // The listener is replaced each time the holder is rebound, so a recycled row queues
            // the link for its current position rather than an earlier one.
            holder.row_dl_album_dl.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    Toast.makeText(Detail_music_fav.this, getResources().getString(R.string.DM_downloading_do_not_exit), Toast.LENGTH_LONG).show();
                    try {
                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        // The Link entry at this row's position, captured as final from the bind
                        // call.
                        Uri uri = Uri.parse(araay_link[position]);
                        DownloadManager.Request Request = new DownloadManager.Request(uri);
                        Request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                        Request.setAllowedOverRoaming(false);
                        // The title and file name come from the album Name, not from the row's own
                        // name, so every row gets the same ones. Example: Name "X" gives the title
                        // "XRalroviaMusic.mp3".
                        Request.setTitle(Name + "RalroviaMusic.mp3");
                        Request.setDescription("Downloading From RalroviaMusic Server");
                        Request.setVisibleInDownloadsUi(true);
                        // Album and collection files all go to the same subfolder of Downloads,
                        // whichever row was clicked.
                        Request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/RalroviaMusic/Album & collocation/" + Name + " - " + "ویمو موزیک.mp3");
                        downloadManager.enqueue(Request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Slides the row in the first time its position is reached, as decided by
            // setAnimation.
            setAnimation(holder.itemView, position);
        }

        /**
         * The count is the number of Link entries, not NamesAlbum entries.
         */
        @Override
        public int getItemCount() {
            return count_items;
        }

        /**
         * Highest position animated so far. Rows at or below it bind again without animation. For
         * example, binding 0, 1 and 2 animates each row, but scrolling back to 1 does not, since 1
         * is not above 2.
         */
        private int lastPosition = -1;

        /**
         * Loads the platform's slide-in-left animation each time and starts it on the row view,
         * then raises lastPosition to this position.
         */
        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }

        /**
         * Holder that caches the one button each row shows, used both as label and as click
         * target.
         */
        public class content extends RecyclerView.ViewHolder {
            Button row_dl_album_dl;

            /**
             * Looks up the button once, when the holder is created, so binding does not search the
             * row again.
             */
            public content(View Item) {
                super(Item);
                row_dl_album_dl = Item.findViewById(R.id.row_dl_album_dl);


            }
        }
    }
    /**
     * Adapter for the album play list. It uses the same row layout, count and animation rule as
     * the download adapter, but a click starts the audio player with this row's link and label.
     */
    class Adapter_Album_Play extends RecyclerView.Adapter<Adapter_Album_Play.content> {
        Context context;

        public Adapter_Album_Play(Context context) {
            this.context = context;
        }

        @Override
        public content onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_dl_album, parent, false);
            return new content(view);
        }

        @Override
        public void onBindViewHolder(content holder, final int position) {
            // As in the download adapter, split on each bind, and NamesAlbum must have an entry
            // for every Link position.
            final String[] araay_link = Link.split(",");
            final String[] araay_names = NamesAlbum.split(",");
            holder.row_dl_album_dl.setText(araay_names[position]);

            holder.row_dl_album_dl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A link containing ".zip" anywhere is not played; a fixed toast is shown
                    // instead. For example, "a.zip" shows the toast and "a.mp3" opens the player.
                    if (!araay_link[position].contains(".zip")) {
                        Intent intent = new Intent(Detail_music_fav.this, MusicPlayerOnline.class);
                        intent.putExtra("play_online", araay_link[position]);
                        intent.putExtra("play_img", Img);
                        // The row's own label is sent as the track name, unlike the single-item
                        // path, which sends Name.
                        intent.putExtra("play_name_music",araay_names[position]);
                        intent.putExtra("play_name_artist", Artist);
                        intent.putExtra("play_music_text", MusicText);
                        startActivity(intent);
                        // Clears the static player after the launch is queued, with a null field
                        // handled by the catch, as in the single-item play handlers.
                        try {
                            MusicPlayerOnline.mediaPlayer.reset();
                            MusicPlayerOnline.mediaPlayer.release();
                            MusicPlayerOnline.mediaPlayer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(Detail_music_fav.this, "فایل به صورت زیپ است و قابلیت پخش ندارد.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Same one-time slide-in as the download list.
            setAnimation(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            // Row count from Link, the same as the download adapter.
            return count_items;
        }

        /**
         * Separate from the download adapter's counter, so each list animates its own rows once.
         */
        private int lastPosition = -1;

        /**
         * Same rule as the download adapter: animate only positions above the highest one animated
         * so far.
         */
        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }

        /**
         * Holder for the play list row, identical to the download list's holder.
         */
        public class content extends RecyclerView.ViewHolder {
            Button row_dl_album_dl;

            public content(View Item) {
                super(Item);
                row_dl_album_dl = Item.findViewById(R.id.row_dl_album_dl);


            }
        }
    }






    /**
     * Sends a favourite change for MusicFv under the given username. Status "1", "2" or "3" picks
     * the target list and "10" removes the item, as AlertChangePlaylist wires them. Username comes
     * from SharedPreferences and is null when no "username" was saved.
     */
    private void changePlaylist(String username, String Status) {
        // Shown before the request starts. Each reply path, including a network error, dismisses
        // it on the UI thread.
        wait.show();

        // The 4000 ms timeout means a slow server shows up in the callback as a non-null
        // exception, not as a reply.
        AsyncHttpPost post = new AsyncHttpPost("https://playlist-api.example/music/change_playlist.php");
        post.setTimeout(4000);
        // Multipart form body with three string parts.
        MultipartFormDataBody body = new MultipartFormDataBody();

        // username is passed through as given, null included, when no username was saved.
        body.addStringPart("UsernameFv", username);
        body.addStringPart("MusicFv", MusicFv);
        // The status code travels under the part name NewPass.
        body.addStringPart("NewPass", Status);
        post.setBody(body);
        // The request runs on the HTTP library's own thread, and the callback is invoked from
        // there, so every UI step below is posted with runOnUiThread.
        AsyncHttpClient.getDefaultInstance().executeString(post, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {

                // On a network error or timeout, only the wait dialog is dismissed and the
                // exception is logged. No toast appears, and the screen stays open.
                if (e != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wait.dismiss();
                        }
                    });
                    e.printStackTrace();
                } else {


                    // result is only compared once e is null. "ok" closes this screen, while "no",
                    // "null" and any other reply show an error and keep it open.
                    if (result.equals("ok")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On "ok" the toast is shown, the wait dialog is dismissed, and
                                // then finish closes the screen, in that order on the UI thread.
                                Toast.makeText(Detail_music_fav.this, "موزیک انتقال پیدا کرد.", Toast.LENGTH_LONG).show();
                                wait.dismiss();
                                finish();
                            }
                        });
                    } else if (result.equals("no")) {
                        // The "no" and "null" replies and the final else branch all show the same
                        // error toast and keep the screen open, so the user can try another
                        // choice.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Detail_music_fav.this, "خطا", Toast.LENGTH_LONG).show();
                                wait.dismiss();
                            }
                        });
                    } else if (result.equals("null")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Detail_music_fav.this, "خطا", Toast.LENGTH_LONG).show();
                                wait.dismiss();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Detail_music_fav.this, "خطا", Toast.LENGTH_LONG).show();
                                wait.dismiss();
                            }
                        });
                    }
                }

            }

        });

    }
    /**
     * Offers three target lists and a remove action. Each choice posts through changePlaylist and
     * then closes this chooser.
     */
    private void AlertChangePlaylist() {
        // Builds a new chooser on each opening from the update_playlist layout and stores it in
        // alert_change_playlist, which its buttons dismiss.
        alert_change_playlist = new MaterialDialog.Builder(Detail_music_fav.this)
                .customView(R.layout.update_playlist, false)
                .show();

        // Each button is looked up from the dialog just before its listener is set.
        st1 = alert_change_playlist.findViewById(R.id.st1);
        st1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before the chooser closes. The wait dialog shown inside
                // changePlaylist then covers the screen until a reply handler dismisses it.
                changePlaylist(Username, StatusVV1);
                alert_change_playlist.dismiss();
            }
        });
        // Second list button, sending StatusVV2.
        st2 = alert_change_playlist.findViewById(R.id.st2);
        st2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlaylist(Username, StatusVV2);
                alert_change_playlist.dismiss();
            }
        });
        // Third list button, sending StatusVV3.
        st3 = alert_change_playlist.findViewById(R.id.st3);
        st3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlaylist(Username, StatusVV3);
                alert_change_playlist.dismiss();
            }
        });
        // Remove action, sending the remove code "10".
        delete_from_fav = alert_change_playlist.findViewById(R.id.delete_from_fav);
        delete_from_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePlaylist(Username, remove);
                alert_change_playlist.dismiss();
            }
        });

    }
    /**
     * Wraps the base context with Calligraphy so its font settings apply to the views this
     * activity inflates. attachBaseContext runs before onCreate, so the wrap is in place before
     * setContentView.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
