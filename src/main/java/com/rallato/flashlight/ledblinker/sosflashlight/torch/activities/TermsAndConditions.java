/*
 * Terms and privacy screen, shown at launch unless the stored preferences already report
 * isFirstTime(), in which case it forwards straight to kh_PermisionActvty. Otherwise it reads the
 * privacy_kh.txt asset on a background thread, renders it as HTML in a scroll view, and waits for
 * the start button. That button records setFirstTime(true) and moves on to the permission screen.
 * A second button opens an external web page through an ACTION_VIEW intent.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.ApplicationLevel;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.daggerFile.component.AppPreferences;

import dagger.Lazy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class TermsAndConditions extends AppCompatActivity {
    ScrollView scrollView;
    TextView privacyText;
    Button btn_start;
    Button btn_more;

    Lazy<AppPreferences> preferenceStore;
    BufferedReader reader = null;
    StringBuilder textBuilder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the isFirstTime check below, or preferenceStore is still
        // null.
        ApplicationLevel.fromActivity(this).getComponent().inject(this);
        // The return after finish() matters: without it the rest of onCreate would still inflate
        // the layout and start the reading thread for an activity that is already closing.
        if (this.preferenceStore.get().isFirstTime()) {
            startActivity(new Intent(this, kh_PermisionActvty.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_terms_and_conditions);
        this.scrollView = findViewById(R.id.scrollEnd);
        // Keeps the scrollbar permanently visible instead of letting it fade out after scrolling
        // stops.
        this.scrollView.setScrollbarFadingEnabled(false);
        this.privacyText = findViewById(R.id.privacyScrollText);
        this.btn_start = findViewById(R.id.btn_start);
        this.btn_more = findViewById(R.id.learnMore);
        // The worker thread appends to this builder, and the posted Runnable reads it only after
        // the read loop has ended, so the two threads never use it at the same time.
        this.textBuilder = new StringBuilder();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TermsAndConditions.this.reader = new BufferedReader(new InputStreamReader(TermsAndConditions.this.getAssets().open("privacy_kh.txt")));
                    while (true) {
                        String readLine = TermsAndConditions.this.reader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        // Lines are appended without separators, so line breaks in the file are
                        // lost and the layout comes only from the HTML tags inside the text.
                        TermsAndConditions.this.textBuilder.append(readLine);
                    }
                    TermsAndConditions.this.reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Posted whether or not reading failed; after an IOException the view gets
                // whatever was read before the error, which may be an empty string.
                new Handler(TermsAndConditions.this.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        TermsAndConditions.this.privacyText.setText(Html.fromHtml(TermsAndConditions.this.textBuilder.toString().trim()));
                    }
                });
            }
        }).start();
        this.btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TermsAndConditions.this.preferenceStore.get().setFirstTime(true);
                TermsAndConditions.this.startActivity(new Intent(TermsAndConditions.this, kh_PermisionActvty.class));
                TermsAndConditions.this.finish();
            }
        });
        this.btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse("https://developer-site.example/");
                    TermsAndConditions.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
