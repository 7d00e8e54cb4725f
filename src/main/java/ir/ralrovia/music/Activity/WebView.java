/*
 * Shows a web page inside the app, under a title bar whose text comes from the NAME extra and
 * whose back icon closes the screen. The page address comes from the URL extra, and JavaScript and
 * automatic image loading are turned on before it loads.
 */
package ir.ralrovia.music.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

import ir.ralrovia.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WebView extends AppCompatActivity {

    android.webkit.WebView webView;
    String URL="",NAME="";
    TextView sub_tools_bar;
    ImageView back_tools_bar;
    AVLoadingIndicatorView avi;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_ly);

        avi=findViewById(R.id.avi);
        webView=findViewById(R.id.web_view_id);
        sub_tools_bar=findViewById(R.id.sub_tools_bar);
        back_tools_bar=findViewById(R.id.back_tools_bar);

        back_tools_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getExtras() returns null when the launching intent carries no extras, and this line
        // would then throw. Login's help link sets both NAME and URL.
        NAME=getIntent().getExtras().getString("NAME");
        sub_tools_bar.setText(NAME);


        Toast.makeText(WebView.this, "Loading ...", Toast.LENGTH_LONG).show();
        URL=getIntent().getExtras().getString("URL");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // Setting a WebViewClient, even an empty one, keeps link navigation inside this view
        // instead of handing it to an external browser.
        webView.setWebViewClient(new WebViewClient(){

        });

        // setDataDirectorySuffix exists from API 28 on. The platform throws if a WebView has
        // already been set up in the process, and the catch logs that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Call for Api Level 28
            try {
                android.webkit.WebView.setDataDirectorySuffix("ralrovia");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView.loadUrl(URL);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
