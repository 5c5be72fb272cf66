/*
 * Shows one quote at a time from the string array R.array.words over a randomly chosen landscape
 * background, with banner and interstitial ads and analytics events. onCreate builds everything:
 * it picks the background, starts the ads, reads the ad interval from Firebase Remote Config,
 * loads the quotes and shows a random one. The arrow handlers then move a shared wrap-around index
 * through the quotes, and each tap also advances a shared tap counter that showInterestialAds
 * compares with a moving threshold to decide when to show the interstitial. A share button and a
 * privacy-policy dialog complete the screen.
 */
package com.dalsavia.inspire;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    ImageView arrow_left, arrow_right, share;
    TextView textLabel, authorLabel, shownIndex, totalSizeShown;
    private String[] array;
    /**
     * counter counts arrow taps, limite is the tap count at which the next interstitial shows, and
     * limitAdder is the gap to the following one; with the defaults, ads show on taps 2, 8, 14 and
     * so on.
     */
    private long counter, limite = 2, limitAdder = 6 ;
    private ArrayList<String> texts;
    /**
     * index is the position of the shown quote in texts; it stays in 0..tabSize-1 because both
     * arrow handlers wrap it at the ends.
     */
    private int tabSize, index;
    private String lang;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the twelve background drawables filled in at the top of onCreate; its length bounds
     * the random pick.
     */
    int[] backgrounds = new int[12];
    Random rand = new Random();
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private String sDefSystemLanguage;

    /**
     * Kept as a field so onPause can dismiss the dialog; only the most recently opened dialog is
     * held.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgrounds[0] = R.drawable.lnd_1;
        backgrounds[1] = R.drawable.lnd_2;
        backgrounds[2] = R.drawable.lnd_3;
        backgrounds[3] = R.drawable.lnd_4;
        backgrounds[4] = R.drawable.lnd_5;
        backgrounds[5] = R.drawable.lnd_6;
        backgrounds[6] = R.drawable.lnd_7;
        backgrounds[7] = R.drawable.lnd_8;
        backgrounds[8] = R.drawable.lnd_9;
        backgrounds[9] = R.drawable.lnd_10;
        backgrounds[10] = R.drawable.lnd_11;
        backgrounds[11] = R.drawable.lnd_12;
        // nextInt(12) gives 0..11, so any entry of backgrounds can be chosen.
        int rn = rand.nextInt(backgrounds.length);
        System.out.println("RAND : "+rn);
        // requestFeature has to run before setContentView, and the action bar it enables is hidden
        // at once.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
        ConstraintLayout root = findViewById(R.id.root);
        root.setBackgroundResource(backgrounds[rn]);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        // Get the ad view from the Activity layout.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.bringToFront();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The first interstitial is requested here so it can be ready by the time the tap
        // threshold is reached.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("ADS", "InterstitialAdLoaded");
                Bundle params = new Bundle();
                params.putString("InterstitialAdLoaded", "InterstitialAdLoaded");
                mFirebaseAnalytics.logEvent("InterstitialAdLoaded", params);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.i("ADS", "Failed To load");
            }

            @Override
            public void onAdOpened() {
                Bundle params = new Bundle();
                params.putString("InterstitialAdOpened", "InterstitialAdOpened");
                mFirebaseAnalytics.logEvent("InterstitialAdOpened", params);
                Log.i("ADS", "InterstitialAdOpened");
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user has clicked on an ad.
                Bundle params = new Bundle();
                params.putString("InterstitialAdClicked", "InterstitialAdClicked");
                mFirebaseAnalytics.logEvent("InterstitialAdClicked", params);
                Log.i("ADS", "InterstitialAdClicked");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                Log.i("ADS", "InterstitialAdClosed");
                // An interstitial can be shown only once, so a new one is requested as soon as the
                // previous one closes.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        //Define the remote config object
        //and initiate it
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        //init default data
        Map<String,Object> adsLimit = new HashMap<>();
        // This default of 6 is what getLong returns until a fetched value is activated.
        adsLimit.put("ads_limit", 6 );
        mFirebaseRemoteConfig.setDefaults(adsLimit);
        // Reads the default now so the interval has a value even if the fetch below fails or has
        // not finished.
        limitAdder=mFirebaseRemoteConfig.getLong("ads_limit");
        // fetch(0) sets the cache expiry to zero, so cached values are not reused; the result
        // arrives asynchronously.
        final Task<Void> fetch = mFirebaseRemoteConfig.fetch(0);
        fetch.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()) {
                    // Fetched values take effect only after activation, and limitAdder is then
                    // re-read; a new value changes only the gaps added after the next ad is shown.
                    mFirebaseRemoteConfig.activateFetched();
                    limitAdder=mFirebaseRemoteConfig.getLong("ads_limit");
                }
            }
        });
        // The two-letter language code decides which arrow goes forward; with "ar" the directions
        // are swapped.
        sDefSystemLanguage = Locale.getDefault().getLanguage();
        array = getResources().getStringArray(R.array.words);
        textLabel = findViewById(R.id.text_txtview);
        authorLabel = findViewById(R.id.author_text_view);
        arrow_left = findViewById(R.id.left_arrow);
        arrow_right = findViewById(R.id.right_arrow);
        shownIndex = findViewById(R.id.showen_index_text_view);
        totalSizeShown = findViewById(R.id.total_size_text_view);
        share = findViewById(R.id.share_btn);
        tabSize = array.length;
        texts = new ArrayList<String>(Arrays.asList(array));
        totalSizeShown.setText(tabSize + "");
        Random rnd = new Random();
        // nextInt needs a positive bound, so the words array must hold at least one quote.
        index = rnd.nextInt(tabSize);
        shownIndex.setText((index + 1) + "");
        String fullText = texts.get(index);
        // Only the first '-' splits a quote, so a hyphen inside the quote text would be taken as
        // the author marker.
        int indexOfTiret = fullText.indexOf('-');
        if (indexOfTiret != -1) {
            // Ends one character before the dash to drop the space there; for "Quote text -
            // Author" the dash is at 11 and this gives "Quote text".
            String text = fullText.substring(0, indexOfTiret - 1);
            // Starts at the dash, so the author shown keeps it: "- Author" in the same example.
            String author = fullText.substring(indexOfTiret);
            textLabel.setText(text);
            authorLabel.setText(author);
        } else {
            textLabel.setText(fullText);
        }
        // Counts the tap toward the ad threshold and logs it, then steps forward with language
        // "ar" and backward otherwise, wrapping at both ends.
        arrow_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ++counter;
                showInterestialAds(counter);
                Bundle params = new Bundle();
                params.putString("quote_next_left", "quote_next_left");
                mFirebaseAnalytics.logEvent("quote_next_left", params);
                if (sDefSystemLanguage.equals("ar")) {
                    ++index;
                    if (index > tabSize -1) {
                        index = 0;
                    }
                    String fullText = texts.get(index);
                    int indexOfTiret = fullText.indexOf('-');
                    if (indexOfTiret != -1) {
                        String text = fullText.substring(0, indexOfTiret - 1);
                        String author = fullText.substring(indexOfTiret);
                        textLabel.setText(text);
                        authorLabel.setText(author);
                    } else {
                        textLabel.setText(fullText);
                        // Clears any author left over from the previous quote when this quote has
                        // no dash.
                        authorLabel.setText("");
                    }
                    shownIndex.setText((index + 1) + "");
                } else {
                    --index;
                    // Wraps from the first quote to the last; with 10 quotes, index 0 becomes 9.
                    if (index < 0) {
                        index = tabSize - 1;
                    }
                    String fullText = texts.get(index);
                    int indexOfTiret = fullText.indexOf('-');
                    if (indexOfTiret != -1) {
                        String text = fullText.substring(0, indexOfTiret - 1);
                        String author = fullText.substring(indexOfTiret);
                        textLabel.setText(text);
                        authorLabel.setText(author);
                    } else {
                        authorLabel.setText("");
                        textLabel.setText(fullText);
                    }
                    shownIndex.setText((index + 1) + "");
                }
            }
        });
        // Mirrors the left arrow: backward with language "ar", forward otherwise, with the same
        // split and wrap rules.
        arrow_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ++counter;
                Bundle params = new Bundle();
                params.putString("quote_next_right", "quote_next_right");
                mFirebaseAnalytics.logEvent("quote_next_right", params);
                showInterestialAds(counter);
                if (sDefSystemLanguage.equals("ar")) {
                    --index;
                    if (index < 0) {
                        index = tabSize - 1;
                    }
                    String fullText = texts.get(index);
                    int indexOfTiret = fullText.indexOf('-');
                    if (indexOfTiret != -1) {
                        String text = fullText.substring(0, indexOfTiret - 1);
                        String author = fullText.substring(indexOfTiret);
                        textLabel.setText(text);
                        authorLabel.setText(author);
                    } else {
                        authorLabel.setText("");
                        textLabel.setText(fullText);
                    }
                    shownIndex.setText((index + 1) + "");
                } else {
                    ++index;
                    // Wraps from the last quote to the first; with 10 quotes, index 9 becomes 0.
                    if (index > tabSize -1) {
                        index = 0;
                    }
                    String fullText = texts.get(index);
                    int indexOfTiret = fullText.indexOf('-');
                    if (indexOfTiret != -1) {
                        String text = fullText.substring(0, indexOfTiret - 1);
                        String author = fullText.substring(indexOfTiret);
                        textLabel.setText(text);
                        authorLabel.setText(author);
                    } else {
                        authorLabel.setText("");
                        textLabel.setText(fullText);
                    }
                    shownIndex.setText((index + 1) + "");
                }
            }
        });
        // Opens the system share chooser with the quote text, then logs the shared text as an
        // analytics event.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Only the quote label is shared; the author label is not included.
                shareIntent.putExtra(Intent.EXTRA_TEXT, textLabel
                        .getText());
                startActivity(Intent.createChooser(shareIntent, "Share..."));
                Bundle params = new Bundle();
                params.putString("quote_shared", textLabel.getText().toString());
                mFirebaseAnalytics.logEvent("share_quote", params);
            }
        });

    }

    /**
     * Shows an ad only when the tap count equals the threshold exactly, then moves the threshold
     * forward by limitAdder; with counter 8 and limite 8, the ad shows and limite becomes 14.
     */
    public void showInterestialAds(long counter) {
        if (counter == limite) {
            mInterstitialAd.show();
            limite += limitAdder ;
        }
    }

    /**
     * Loads the bundled privacy policy HTML into an inflated WebView and shows it in an alert
     * dialog with a single OK button.
     */
    public void showDialogPrivacyPolicy(View views){

        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated without a parent because the dialog supplies its own container
        // through setView.
        WebView privacy_web_view = (WebView) inflater.inflate(R.layout.dialog_licenses,null);
        privacy_web_view.loadUrl("file:///android_asset/privacy_policy_inspire.html");
        mAlertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(getResources().getString(R.string.privacy))
                .setView(privacy_web_view)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is null until the privacy policy has been opened once, so it is checked
        // before dismissing.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

}
