/*
 * Shows one image item with its title, caption and view count, all read from intent extras, and
 * offers share, download and an optional link button. onCreate reads the extras, wires the click
 * handlers, hides empty text fields, chooses between the link button and a native banner ad, and
 * then loads the image with Glide. Baner_Ads inflates the ad template into adContainer and binds
 * the first ad that the request returns.
 */
package ir.ralrovia.music.Players;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerViewManager;
import ir.ralrovia.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TvImageView extends AppCompatActivity {

    ImageView back_tools_bar , imageview , share_tv_item , download_tv_item ;
    TextView Vview , Vtitle , Vcaption , sub_tools_bar;
    String ImgURL, Title , Caption , Views , InstagramID , Model , filename ;
    DownloadManager downloadManager ;
    Button instagram_or_other_actions ;
    private SharedPreferences oneTime,sp;
    FrameLayout adContainer;
    TapsellAd ad;
    TapsellNativeBannerViewManager nativeBannerViewManager ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_img_viewer);

        Vview = findViewById(R.id.Vview) ;
        Vtitle = findViewById(R.id.Vtitle) ;
        Vcaption = findViewById(R.id.Vcaption) ;
        instagram_or_other_actions=findViewById(R.id.instagram_or_other_actions) ;
        sub_tools_bar = findViewById(R.id.sub_tools_bar) ;
        back_tools_bar = findViewById(R.id.back_tools_bar);
        imageview = findViewById(R.id.ImageView) ;
        share_tv_item = findViewById(R.id.share_tv_item) ;
        download_tv_item = findViewById(R.id.download_tv_item) ;
        adContainer = findViewById(R.id.adContainer);

        // "UserProfile" supplies the username and "oneTime" the VIP flag; both are used only to
        // decide whether an ad is requested.
        sp = getApplication().getSharedPreferences("UserProfile", Context.MODE_PRIVATE);
        oneTime = getApplication().getSharedPreferences("oneTime", Context.MODE_PRIVATE);

        // Intents;
        ImgURL = getIntent().getExtras().getString("ImgURL") ;
        Title = getIntent().getExtras().getString("Title") ;
        Caption = getIntent().getExtras().getString("Caption") ;
        Views = getIntent().getExtras().getString("View") ;
        InstagramID = getIntent().getExtras().getString("InstagramID") ;
        Model = getIntent().getExtras().getString("Model") ;

        back_tools_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sub_tools_bar.setText(getResources().getString(R.string.tv_img_view_title_en));
        // The count and a localized suffix are joined by one space, so a "View" extra of "120"
        // shows 120 followed by the views word.
        Vview.setText(Views + " "+ getResources().getString(R.string.tv_video_player_views));
        Vtitle.setText(Title);
        Vcaption.setText(Caption);
        share_tv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Title and caption are joined with no separator, followed by the URL on its own
                // line. A Title of "A" and a Caption of "B" send "AB", a newline and then the
                // link.
                sendIntent.putExtra(Intent.EXTRA_TEXT,Title + Caption + "\n" + ImgURL);
                startActivity(Intent.createChooser(sendIntent, "Share Link Via :"));
            }
        });

        // Download;
        filename = URLUtil.guessFileName(ImgURL, null, null);
        download_tv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap enqueues a separate download. It may use mobile data or Wi-Fi but not
                // roaming, it appears in the system downloads list, and it is saved to a TV folder
                // under the public Downloads directory. Any exception is only printed.
                try {
                    downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE) ;
                    Uri uri = Uri.parse(ImgURL) ;
                    DownloadManager.Request request = new DownloadManager.Request(uri) ;
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI) ;
                    request.setAllowedOverRoaming(false) ;
                    request.setTitle("Downloading Image");
                    request.setDescription("Downloading From RalroviaMusic Server");
                    request.setVisibleInDownloadsUi(true);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"/RalroviaMusic/TV/" + filename) ;
                    downloadManager.enqueue(request) ;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Empty strings hide their views entirely, so no blank rows are left.
        if(Caption.equals("")){
            Vcaption.setVisibility(View.GONE);
        }

        if(Title.equals("")){
            Vtitle.setVisibility(View.GONE);
        }

        // With no InstagramID, the link button is hidden and an ad is requested when the username
        // is empty or, for a user with a username, when "getVIP" is not "1". With an InstagramID,
        // no ad is requested at all.
        if(InstagramID.equals("")){
            instagram_or_other_actions.setVisibility(View.GONE);
            if (sp.getString("username", null).equals("")) {
                Baner_Ads();
            } else {
                if (!oneTime.getString("getVIP", null).equals("1")) {
                    Baner_Ads();
                }
            }
        }else{
            // InstagramID holds the button label before the first comma and the link it opens
            // after that comma. "Follow,target" labels the button Follow and opens target on tap;
            // any text after a second comma is ignored.
            final String[] array_links = InstagramID.split(",");
            instagram_or_other_actions.setText(array_links[0]);
            instagram_or_other_actions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(array_links[1]));
                    startActivity(intent);
                }
            });
        }

        // Image ;
        try {
            // The placeholder shows until Glide finishes loading the URL into the image view.
            // Glide is given the application context, so the load follows the application's
            // lifecycle rather than this screen's.
            Glide.with(getApplicationContext())
                    .load(ImgURL)
                    .placeholder(R.drawable.empty_img)
                    .into(imageview);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The banner view manager is built before the request because the response binds into it; the
     * templates are inflated inside adContainer.
     */
    private void Baner_Ads() {
        try {
            nativeBannerViewManager  = new TapsellNativeBannerManager.Builder()
                    .setParentView(adContainer)
                    .setContentViewTemplate(R.layout.tapsell_content_banner_ad_template)
                    .setAppInstallationViewTemplate(R.layout.tapsell_ads_custom)
                    .inflateTemplate(TvImageView.this);
        } catch (Exception e){e.printStackTrace();}

        // The response may arrive off the main thread, so binding is posted to the UI thread. Only
        // the first returned ad id is used, and a failed request leaves the container without an
        // ad.
        TapsellNativeBannerManager.getAd(TvImageView.this, "YOUR_TAPSELL_ZONE_ID", new AdRequestCallback() {

            @Override
            public void onResponse(final String[] adIds) {
                //You should call bindAd in your UI Thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TapsellNativeBannerManager.bindAd(TvImageView.this, nativeBannerViewManager, "YOUR_TAPSELL_ZONE_ID", adIds[0]);
                    }
                });

            }

            @Override
            public void onFailed(String error) {
            }
        });
    }
    
    @Override
    protected void attachBaseContext(Context newBase){
        // Wraps the base context so Calligraphy can apply its fonts to the views this screen
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
