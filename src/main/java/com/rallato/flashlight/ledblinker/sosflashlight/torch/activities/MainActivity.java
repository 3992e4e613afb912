/*
 * Runs the flashlight's main screen. A power button and four labels start or stop a steady torch
 * service and an SOS service by sending "Turn On" or "Turn Off" intent actions. The activity keeps
 * no running flag of its own: each click and each onResume asks ActivityManager which services are
 * running, then repaints the labels and power image to match. The three numbered labels publish
 * the chosen mode as sticky CallStateEvent objects on the default EventBus. A MenuAdapter builds
 * the side drawer and calls back into this activity to add views, switch the home button and
 * report item clicks, and two of those clicks show an interstitial ad before opening another
 * screen.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.R;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.MainFragment;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.events.CallStateEvent;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.khServices.KhSOS_Service;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.khServices.KhTorchLightServiceContro;

import org.greenrobot.eventbus.EventBus;

import side.menu.lib.api.MenuClickResult;
import side.menu.lib.api.MenuEvent;
import side.menu.lib.model.MenuItem;
import side.menu.lib.util.MenuAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements MenuAdapter.DrawerCallback {

    /**
     * Refreshed in onResume from the camera-flash system feature, and read by the power button
     * click before it starts the torch from the idle state.
     */
    boolean hasFlash;
    ImageView torchLightImage;
    TextView labelOne, labelTwo, labelThree, labelSos;
    /**
     * Loaded once in onCreate and reloaded in each onAdClosed set by onMenuItemClick, so an ad can
     * be ready again for the next drawer click.
     */
    private InterstitialAd mInterstitialAd;
    View torchLightClickView;

    ImageView privacyIcon;

    MenuAdapter menuAdapter;
    ActionBarDrawerToggle drawerToggle;
    LinearLayout leftDrawer;
    DrawerLayout drawerLayout;
    Toolbar toolbar;

    /**
     * Filled by addMenuItems before the MenuAdapter is built in onCreate. The names given to each
     * MenuItem are the same strings that onMenuItemClick switches on, so renaming one means
     * changing both places.
     */
    List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult to recognise the
     * answer to the camera prompt.
     */
    final int CAMERA_PERMISSION_REQUEST = 499;

    //on back two press to exit vars
    Handler exitHandler;
    /**
     * Set on each back press made while the privacy dialog is not showing, and cleared 2000 ms
     * later by resetBackPressRunnable.
     */
    boolean backPressedOnce = false;

    /**
     * Used only by onResume to delay startSosRunnable; onDestroy removes that runnable if it is
     * still pending.
     */
    Handler sosHandler;

    /**
     * Sends "Turn On" to the SOS service. From Android O the foreground-start call is used,
     * matching the version split used for every service start in this activity.
     */
    private Runnable startSosRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn On"));
            } else {
                startService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn On"));
            }
        }
    };

    /**
     * These five names are the keys that onMenuItemClick matches; "CLOSE" has no action there.
     */
    private void addMenuItems() {

        menuItems.add(new MenuItem("CLOSE", R.drawable.icn_close));
        menuItems.add(new MenuItem("SCREENFLASH", R.drawable.ico_screenflasher));
        menuItems.add(new MenuItem("CALLICO", R.drawable.ico_call));
        menuItems.add(new MenuItem("SMSICO", R.drawable.ico_sms));
        menuItems.add(new MenuItem("RATEICO", R.drawable.ico_rateus));

    }

    /**
     * Must run after onCreate has assigned drawerLayout, because both the toggle and
     * addDrawerListener use that field.
     */
    private void setupDrawer() {

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Guards against a missing action bar before enabling the home button, which the toggle
        // turns into the drawer indicator.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Handles open and close drawer
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }


            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The menu content is added lazily, once the drawer is more than 60% open and the
                // container is empty. Example: slide offsets 0.5, 0.65, 0.8 trigger only at 0.65
                // if leftDrawer has children by the next event; while it stays empty, every event
                // past 0.6 asks again.
                if (slideOffset > 0.6 && leftDrawer.getChildCount() == 0)
                    menuAdapter.showMenuContent();

            }


            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Emptying the container on close makes the child-count test in onDrawerSlide pass
                // again, so the next opening rebuilds the content.
                leftDrawer.removeAllViews();
                leftDrawer.invalidate();
            }

        };

        drawerLayout.addDrawerListener(drawerToggle);
    }

    TextView privacyText;
    ScrollView privacyScrollView;
    AlertDialog privacyDialog;

    /**
     * Creates a new dialog from kh_privacy_dialog on each call, fills its text from the
     * privacy_kh.txt asset off the main thread, shows it, and wires its button to dismiss it.
     */
    private void showPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.kh_privacy_dialog, null);
        builder.setView(view);

        privacyText = view.findViewById(R.id.privacyData);
        final StringBuilder privacyBuilder = new StringBuilder();
        privacyScrollView = view.findViewById(R.id.scrollEndPri);
        // Keeps the scrollbar visible so the reader can see the text is scrollable.
        privacyScrollView.setScrollbarFadingEnabled(false);
        // The asset is read on a worker thread. Lines are appended without separators, so the
        // file's line breaks are dropped and layout depends only on its HTML tags. Example: the
        // lines "<p>A" and "B</p>" become "<p>AB</p>".
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("privacy_kh.txt")));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        privacyBuilder.append(line);
                    }
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Views may only be changed on the main thread, so setting the text is posted to a
                // handler bound to the main looper.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("lengthL", "run: asdaca" + privacyBuilder.length());
                        privacyText.setText(Html.fromHtml(privacyBuilder.toString().trim()));
                    }
                });
            }
        }).start();

        try {
            privacyDialog = builder.create();
            if (privacyDialog.getWindow() != null) {
                privacyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

        } catch (Exception ed) {
            ed.printStackTrace();
        }

        TextView goBackPrivacy = view.findViewById(R.id.privacyButton);

        // privacyDialog now holds the dialog just created above, which is not yet showing, so this
        // normally reaches show().
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        } else {
            privacyDialog.show();
        }

        goBackPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
            }
        });
    }


    /**
     * Finds the torch service by comparing class names in getRunningServices. Integer.MAX_VALUE
     * asks for an unlimited list. The result is the only source of the torch's on/off state in
     * this activity.
     */
    private boolean isTorchServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (KhTorchLightServiceContro.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isTorchServiceRunning, but for the SOS service class. A click that calls both
     * makes two separate system queries.
     */
    private boolean isSosServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (KhSOS_Service.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Checked on every power button tap, so permission granted or revoked in settings takes effect
     * without a restart.
     */
    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives in onRequestPermissionsResult with CAMERA_PERMISSION_REQUEST as its code.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
    }


    // called when a specific Item of Drawer is clicked
    @Override
    public MenuClickResult onMenuItemClick(MenuEvent event_kh, MenuClickResult clickResult, int position) {
        // Matches the names set in addMenuItems and returns clickResult unchanged for every case,
        // including names that match nothing.
        switch (event_kh.getName()) {

            case "SCREENFLASH":

                // With an ad loaded, the ad is shown and the flash screen opens from onAdClosed
                // once the user closes it. Without one, the screen opens at once and the listener
                // below waits for a later ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(this, KhColorLight.class));
                }

                // Each click replaces the ad's only listener, so onAdClosed opens the screen of
                // whichever item was clicked last. Reloading there readies the next ad.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        startActivity(new Intent(MainActivity.this, KhColorLight.class));
                    }
                });

                break;

            case "RATEICO":
                try {
                    // Opens this package's store page in any app that handles an https view
                    // intent. If no such app exists, the exception is only logged.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException anf) {
                    anf.printStackTrace();
                }
                break;

            case "CALLICO":

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(this, FlashCall.class));
                }

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        startActivity(new Intent(MainActivity.this, FlashCall.class));
                    }
                });

                break;

            case "SMSICO":
                // Opens the SMS flash screen directly, with no ad step.
                startActivity(new Intent(this, FlashSms.class));
                break;

            // Nothing is done here beyond returning clickResult like the other items.
            case "CLOSE":

                break;

        }
        return clickResult;
    }

    @Override
    public void addViewToContainer(View v) {
        // MenuAdapter callback for placing its views in the drawer container. Children added here
        // make the onDrawerSlide check skip further requests until onDrawerClosed clears them.
        leftDrawer.addView(v);
    }

    @Override
    public void hideDrawerIndicator() {
        // MenuAdapter callback that disables the home button.
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    public void showDrawerIndicatorAndClose() {
        // Re-enables the home button before closing every drawer, so the indicator works again
        // once the drawer is shut.
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeButtonEnabled(true);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onBackPressed() {

        // An open privacy dialog consumes the back press; only otherwise does the double-press
        // exit logic run.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        } else {

            // Example: a press at 0 ms shows the toast and sets the flag, and a press at 1500 ms
            // finishes. A second press at 2500 ms only shows the toast again, because the reset
            // ran at 2000 ms.
            if (backPressedOnce) {
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Back press again to exit", Toast.LENGTH_SHORT).show();
            }
            backPressedOnce = true;
            // A reset is posted on every press, and onDestroy removes any still pending.
            exitHandler.postDelayed(resetBackPressRunnable, 2000);
        }
    }

    private Runnable resetBackPressRunnable = new Runnable() {
        @Override
        public void run() {
            backPressedOnce = false;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The toggle needs configuration changes to keep its indicator in step with the new
        // layout.
        drawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_main);

        exitHandler = new Handler(); // exit handler
        sosHandler = new Handler();

        // Put the main fragment into the content frame
        MainFragment mainFragment = new MainFragment();

        // The fragment is kept in a local variable because the MenuAdapter built at the end of
        // onCreate is given the same instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mainFragment).commit();

        // interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        // The first ad load starts here, so an ad may already be ready by the first drawer click.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstast_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        torchLightImage = findViewById(R.id.torchLight);
        labelOne = findViewById(R.id.one);
        labelTwo = findViewById(R.id.two);
        labelThree = findViewById(R.id.three);
        labelSos = findViewById(R.id.sosLight);

        torchLightClickView = findViewById(R.id.torchLightClick);
        torchLightClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without camera permission nothing is toggled. The prompt is shown, and the user
                // must tap again after granting, since onRequestPermissionsResult only reacts to a
                // denial.
                if (hasCameraPermission()) {
                    // The torch is checked before SOS, so if both report running, this tap stops
                    // only the torch.
                    if (isTorchServiceRunning()) {

                        torchLightImage.setImageResource(R.drawable.power_off);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            startService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn Off"));
                        } else {
                            startForegroundService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn Off"));
                        }

                    } else if (isSosServiceRunning()) {

                        torchLightImage.setImageResource(R.drawable.power_off);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            startService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn Off"));
                        } else {
                            startForegroundService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn Off"));
                        }
                    } else {
                        // Idle start: label one is highlighted and mode 0 is posted before the
                        // torch service is started.
                        if (hasFlash) {
                            labelOne.setTextColor(getResources().getColor(R.color.yellow));
                            labelTwo.setTextColor(getResources().getColor(R.color.white));
                            labelThree.setTextColor(getResources().getColor(R.color.white));
                            labelSos.setTextColor(getResources().getColor(R.color.red));

                            // set to be with label one
                            CallStateEvent modeEvent = new CallStateEvent();
                            modeEvent.setMode(0);
                            // Sticky posting keeps this as the last CallStateEvent, so a
                            // subscriber that registers after the post still receives mode 0.
                            EventBus.getDefault().postSticky(modeEvent);

                            torchLightImage.setImageResource(R.drawable.power_on);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn On"));
                            } else {
                                startService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn On"));
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Your device doesn't support flash!!!", Toast.LENGTH_SHORT).show();
                        }
                        // Returning here skips the label reset below, which belongs only to the
                        // two turn-off branches.
                        return;
                    }

                    // After either service is turned off, the labels go back to idle colours:
                    // numbers white, SOS red.
                    labelOne.setTextColor(getResources().getColor(R.color.white));
                    labelTwo.setTextColor(getResources().getColor(R.color.white));
                    labelThree.setTextColor(getResources().getColor(R.color.white));
                    labelSos.setTextColor(getResources().getColor(R.color.red));
                } else {
                    requestCameraPermission();
                }
            }
        });

        labelOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If SOS is running, it is stopped and the steady torch is started so the chosen
                // mode applies. If nothing is running, the tap only highlights the label and posts
                // the mode, without starting a service.
                if (isSosServiceRunning()) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn Off"));
                    } else {
                        startService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn Off"));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn On"));
                    } else {
                        startService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn On"));
                    }
                }
                labelOne.setTextColor(getResources().getColor(R.color.yellow));
                labelTwo.setTextColor(getResources().getColor(R.color.white));
                labelThree.setTextColor(getResources().getColor(R.color.white));
                labelSos.setTextColor(getResources().getColor(R.color.red));

                CallStateEvent modeEvent = new CallStateEvent();
                // Each label posts its own mode number: label one 0, label two 1, label three 2.
                modeEvent.setMode(0);
                EventBus.getDefault().postSticky(modeEvent);
            }
        });

        labelTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same SOS-to-torch switch as label one, but it posts mode 1.
                if (isSosServiceRunning()) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn Off"));
                    } else {
                        startService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn Off"));
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn On"));
                    } else {
                        startService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn On"));
                    }

                }
                labelOne.setTextColor(getResources().getColor(R.color.white));
                labelTwo.setTextColor(getResources().getColor(R.color.yellow));
                labelThree.setTextColor(getResources().getColor(R.color.white));
                labelSos.setTextColor(getResources().getColor(R.color.red));

                CallStateEvent modeEvent = new CallStateEvent();
                modeEvent.setMode(1);
                EventBus.getDefault().postSticky(modeEvent);
            }
        });

        labelThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same SOS-to-torch switch as label one, but it posts mode 2.
                if (isSosServiceRunning()) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn Off"));
                    } else {
                        startService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn Off"));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn On"));
                    } else {
                        startService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn On"));
                    }
                }
                labelOne.setTextColor(getResources().getColor(R.color.white));
                labelTwo.setTextColor(getResources().getColor(R.color.white));
                labelThree.setTextColor(getResources().getColor(R.color.yellow));
                labelSos.setTextColor(getResources().getColor(R.color.red));

                CallStateEvent modeEvent = new CallStateEvent();
                modeEvent.setMode(2);
                EventBus.getDefault().postSticky(modeEvent);

            }
        });

        labelSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only while the torch is running: it stops the torch, then starts SOS. With
                // nothing running, or with SOS already running, the tap does nothing, so SOS is
                // reached by turning the torch on first.
                if (isTorchServiceRunning()) {
                    labelOne.setTextColor(getResources().getColor(R.color.white));
                    labelTwo.setTextColor(getResources().getColor(R.color.white));
                    labelThree.setTextColor(getResources().getColor(R.color.white));
                    labelSos.setTextColor(getResources().getColor(R.color.yellow));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn Off"));
                    } else {
                        startService(new Intent(MainActivity.this, KhTorchLightServiceContro.class).setAction("Turn Off"));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn On"));
                    } else {
                        startService(new Intent(MainActivity.this, KhSOS_Service.class).setAction("Turn On"));
                    }
                }
            }
        });

        privacyIcon = findViewById(R.id.privacyIco);
        privacyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacyDialog();
            }
        });

        drawerLayout = findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the screen behind the open drawer undimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);


        leftDrawer = findViewById(R.id.left_drawer);

        // A tap on the drawer container itself closes the drawer.
        leftDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
            }
        });

        // setupDrawer relies on drawerLayout being assigned above, and addMenuItems must fill
        // menuItems before that list is handed to MenuAdapter.
        setupDrawer();
        addMenuItems();

        menuAdapter = new MenuAdapter<>(this, menuItems, mainFragment, drawerLayout, this);
    }

    @Override
    protected void onDestroy() {

        // Dismissing the dialog here keeps its window from outliving the activity.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }

        // Pending reset and SOS-start runnables are removed so they cannot run after the activity
        // is destroyed.
        if (exitHandler != null) {
            exitHandler.removeCallbacks(resetBackPressRunnable);
        }
        if (sosHandler != null) {
            sosHandler.removeCallbacks(startSosRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the indicator match whether the drawer is open or closed.
        drawerToggle.syncState();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // An empty result array means the request was interrupted, and it is treated the same
            // as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Please allow to proceed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, before the power button can read it.
        hasFlash = getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // The screen is repainted from the running services. A running torch re-highlights label
        // one and reposts mode 0, so a mode 1 or 2 chosen earlier is replaced when the user
        // returns. Example: pick label three, leave, come back, and mode 0 is posted.
        if (isTorchServiceRunning()) {
            labelOne.setTextColor(getResources().getColor(R.color.yellow));
            labelTwo.setTextColor(getResources().getColor(R.color.white));
            labelThree.setTextColor(getResources().getColor(R.color.white));
            labelSos.setTextColor(getResources().getColor(R.color.red));

            // set to be with label one
            CallStateEvent modeEvent = new CallStateEvent();
            modeEvent.setMode(0);
            EventBus.getDefault().postSticky(modeEvent);

            torchLightImage.setImageResource(R.drawable.power_on);

        } else if (isSosServiceRunning()) {

            // If SOS is running, it receives "Turn Off" now and "Turn On" 200 ms later through
            // startSosRunnable, so the service is restarted while the SOS label shows as active.
            // onDestroy cancels the pending start if the activity is destroyed first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, KhSOS_Service.class).setAction("Turn Off"));
            } else {
                startService(new Intent(this, KhSOS_Service.class).setAction("Turn Off"));
            }

            torchLightImage.setImageResource(R.drawable.power_on);

            labelOne.setTextColor(getResources().getColor(R.color.white));
            labelTwo.setTextColor(getResources().getColor(R.color.white));
            labelThree.setTextColor(getResources().getColor(R.color.white));
            labelSos.setTextColor(getResources().getColor(R.color.yellow));

            // restart the SOS service shortly after stopping it
            sosHandler.postDelayed(startSosRunnable, 200);
        }
    }

}
