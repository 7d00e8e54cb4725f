/*
 * Offers a retry button after a lost connection: tapping it starts Splash again and finishes this
 * screen, so it leaves the back stack.
 */
package ir.ralrovia.music.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import ir.ralrovia.music.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NoInternetConnection extends AppCompatActivity {

    Button retry_connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        retry_connection = findViewById(R.id.retry_connection);
        retry_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NoInternetConnection.this, Splash.class));
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrap must be in place before onCreate inflates the layout, so that the
        // custom fonts reach its views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
