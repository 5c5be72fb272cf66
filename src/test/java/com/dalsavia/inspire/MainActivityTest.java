/*
 * Robolectric tests that start MainActivity and check it only through its views, its started
 * intents and the Android log: the first quote and background, arrow stepping with wrap-around,
 * the swapped arrows in Arabic, the share chooser, the privacy dialog and how often the
 * interstitial opens. launch() fills the controller and activity fields, so each test calls it
 * before any other helper. tap() idles the main looper after each click so that work posted there
 * runs before the asserts. Analytics events and ad callbacks are checked by reading the log
 * entries under the tags "FirebaseAnalytics" and "ADS".
 */
package com.dalsavia.inspire;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void launch() {
        // setup() takes the activity through create, start and resume to visible, so views and
        // listeners exist before any lookup.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int position() {
        // The index view shows a 1-based position, so the entry on screen is words[position() -
        // 1]; parseInt throws if the view holds anything but digits.
        return Integer.parseInt(text(R.id.showen_index_text_view));
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Without this, tasks the click posted to the main looper would not run yet, for example
        // the interstitial's load completion.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Keeps only the message of each entry, in the order ShadowLog returns them, so callers can
     * count or match exact strings.
     */
    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void opensOnARandomQuoteSplitAtTheFirstDash() {
        launch();
        String[] words = activity.getResources().getStringArray(R.array.words);
        assertFalse(activity.getSupportActionBar().isShowing());
        // getCreatedFromResId gives the resource id the root background was inflated from, which
        // must be one of activity.backgrounds.
        int background = shadowOf(activity.findViewById(R.id.root).getBackground()).getCreatedFromResId();
        assertTrue(IntStream.of(activity.backgrounds).anyMatch(id -> id == background));
        assertEquals(String.valueOf(words.length), text(R.id.total_size_text_view));
        // Joining the quote and author views with a space and trimming must give back the whole
        // array entry; when the author is empty the trailing space is trimmed away.
        assertEquals(words[position() - 1], (text(R.id.text_txtview) + " " + text(R.id.author_text_view)).trim());
    }

    @Test
    public void arrowsStepAndWrapAtBothEndsAndAnEntryWithNoAuthorClearsTheAuthor() {
        launch();
        int count = Integer.parseInt(text(R.id.total_size_text_view));
        // This ends only because the right arrow wraps past the last entry back to 1, which takes
        // at most count taps.
        while (position() != 1) {
            tap(R.id.right_arrow);
        }
        assertNotEquals("", text(R.id.author_text_view));
        // From position 1 the left arrow wraps to count, and that last entry has no author, so the
        // whole entry goes to the quote view.
        tap(R.id.left_arrow);
        assertEquals(count, position());
        assertEquals("", text(R.id.author_text_view));
        assertEquals(activity.getResources().getStringArray(R.array.words)[count - 1], text(R.id.text_txtview));
        tap(R.id.right_arrow);
        assertEquals(1, position());
    }

    @Test
    @Config(qualifiers = "ar")
    public void arrowsSwapInArabic() {
        launch();
        int start = position();
        int count = Integer.parseInt(text(R.id.total_size_text_view));
        tap(R.id.left_arrow);
        // In Arabic the left arrow steps forward. Example with count 10: start 10 gives 10 % 10 +
        // 1 = 1.
        assertEquals(start % count + 1, position());
        tap(R.id.right_arrow);
        tap(R.id.right_arrow);
        // Two right taps undo the left tap and then step back once more. Example: start 1 ends on
        // count, and start 5 ends on 4.
        assertEquals(start == 1 ? count : start - 1, position());
    }

    @Test
    public void sharesTheQuoteTextAndLogsTapsAndShares() {
        launch();
        // These two taps make the quote_next_right and quote_next_left events that are checked
        // below.
        tap(R.id.right_arrow);
        tap(R.id.left_arrow);
        tap(R.id.share_btn);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text(R.id.text_txtview), send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // Each event is logged as its name, then a space and key=value for each parameter;
        // containsAll ignores order and any other events.
        assertTrue(logs("FirebaseAnalytics").containsAll(Arrays.asList(
                "quote_next_right quote_next_right=quote_next_right",
                "quote_next_left quote_next_left=quote_next_left",
                "share_quote quote_shared=" + text(R.id.text_txtview))));
    }

    @Test
    public void privacyPolicyOpensInADialogThatPauseDismisses() throws Exception {
        launch();
        tap(R.id.privacy);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Privacy Policy", title.getText().toString());
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        assertEquals("file:///android_asset/privacy_policy_inspire.html",
                shadowOf((WebView) custom.getChildAt(0)).getLastLoadedUrl());
        // open() throws if the asset is not packaged, so this checks that the loaded URL points at
        // a real file.
        activity.getAssets().open("privacy_policy_inspire.html").close();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        controller.pause();
        assertFalse(dialog.isShowing());
    }

    /** Taps the right arrow eight times; gives the taps that opened the interstitial. */
    private List<Integer> tapsThatOpenTheInterstitial() {
        launch();
        List<Integer> opened = new ArrayList<>();
        for (int tap = 1; tap <= 8; tap++) {
            tap(R.id.right_arrow);
            if (Collections.frequency(logs("ADS"), "InterstitialAdOpened") > opened.size()) {
                opened.add(tap);
            }
        }
        // One load at start, then a fresh one after each close.
        assertEquals(1 + opened.size(), Collections.frequency(logs("ADS"), "InterstitialAdLoaded"));
        return opened;
    }

    @Test
    public void interstitialOpensEveryDefaultGapAndTheBannerLoads() {
        // With no remote value the opens fall six taps apart, at taps 2 and 8.
        assertEquals(Arrays.asList(2, 8), tapsThatOpenTheInterstitial());
        // The banner shows "Ad" only after loadAd has been called on it.
        assertEquals("Ad", text(R.id.adView));
        assertTrue(logs("FirebaseAnalytics").contains("InterstitialAdOpened InterstitialAdOpened=InterstitialAdOpened"));
    }

    @Test
    public void remoteConfigAdsLimitSetsTheGap() {
        System.setProperty("remoteconfig.ads_limit", "3");
        try {
            // A limit of 3 puts the opens three taps apart, at taps 2, 5 and 8.
            assertEquals(Arrays.asList(2, 5, 8), tapsThatOpenTheInterstitial());
        } finally {
            System.clearProperty("remoteconfig.ads_limit");
        }
    }
}
