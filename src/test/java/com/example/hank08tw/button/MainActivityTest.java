/*
 * Robolectric tests that drive MainActivity through its views, move the main looper's clock, and
 * then check the texts, toasts, sound and "game_result" preferences the activity leaves behind.
 * Robolectric gives each test a fresh application, so the preferences start empty unless a test
 * seeds them before setup. The helper text reads a TextView, and idle runs the timers that would
 * fire in a span of time. Together the tests cover the first launch, the 10-second round and its
 * best score, the tap images, the 100th start press, the prize button and the score tiers of
 * check.
 */
package com.example.hank08tw.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.RippleDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Opens the same preference file the activity writes, so a test can seed values before setup
     * and read keys afterwards.
     */
    private static SharedPreferences gamedata() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("game_result", Context.MODE_PRIVATE);
    }

    private static String text(MainActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Runs every main-looper message that falls due within millis of simulated time, which is how
     * the countdown ticks without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void openingShowsBestScoreAndToastsOnlyOnTheFirstLaunch() {
        MainActivity game = Robolectric.setupActivity(MainActivity.class);
        assertEquals(game.getString(R.string.history) + "0", text(game, R.id.history));
        assertEquals(game.getString(R.string.thistime) + "無", text(game, R.id.Thistime));
        assertEquals("按左按鈕計時10秒", text(game, R.id.timeremain));
        assertTrue(game.findViewById(R.id.button).getBackground() instanceof RippleDrawable);
        assertEquals("解鎖成就：打開遊戲", ShadowToast.getTextOfLatestToast());
        // The flag is now 1, so the second launch below finds it set and must show no toast.
        assertEquals(1, gamedata().getInt("COUNT_FIRSTTIME", 0));

        ShadowToast.reset();
        // Seeding 42 before the second launch shows the history text is read from COUNT_HIGHEST
        // when the screen starts.
        gamedata().edit().putInt("COUNT_HIGHEST", 42).commit();
        MainActivity later = Robolectric.setupActivity(MainActivity.class);
        assertEquals(later.getString(R.string.history) + "42", text(later, R.id.history));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void roundCountsTapsAndEndsAfterTenSecondsKeepingTheBest() throws Exception {
        // A best of 5 is set so that the 3-tap round below leaves it alone while the later 6-tap
        // round replaces it.
        gamedata().edit().putInt("COUNT_HIGHEST", 5).commit();
        MainActivity game = Robolectric.setupActivity(MainActivity.class);
        View start = game.findViewById(R.id.button);
        View tap = game.findViewById(R.id.imageButton);

        start.performClick();
        tap.performClick();
        idle(5000);
        // A restart clears the taps and the round runs 10 s from the second press.
        start.performClick();
        assertEquals("0", text(game, R.id.point));
        idle(1000);
        assertEquals("剩餘時間：9", text(game, R.id.timeremain));
        for (int i = 0; i < 3; i++) tap.performClick();
        assertEquals("3", text(game, R.id.point));
        // The sound pool sits in a private field, so reflection reads it and its shadow reports
        // whether the tap played the sound.
        Field sound = MainActivity.class.getDeclaredField("clickbuttonsound");
        sound.setAccessible(true);
        assertTrue(shadowOf((SoundPool) sound.get(game)).wasResourcePlayed(R.raw.buttonsound));
        // Now 9.5 s after the restart but 14.5 s after the first press, so still seeing 1 s left
        // shows the first round's timer no longer ends the game.
        idle(8500);
        assertEquals("剩餘時間：1", text(game, R.id.timeremain));
        // 10.5 s after the restart, past the end of the round.
        idle(1000);
        assertEquals("時間到！", text(game, R.id.timeremain));
        assertEquals(game.getString(R.string.thistime) + "3", text(game, R.id.Thistime));
        assertEquals("0", text(game, R.id.point));
        // 3 taps are below the best that an earlier game saved.
        assertEquals(5, gamedata().getInt("COUNT_HIGHEST", 0));
        assertEquals(game.getString(R.string.history) + "5", text(game, R.id.history));

        start.performClick();
        for (int i = 0; i < 6; i++) tap.performClick();
        // 11 s covers a whole round, and 6 taps beat the stored 5.
        idle(11000);
        assertEquals(6, gamedata().getInt("COUNT_HIGHEST", 0));
        assertEquals(game.getString(R.string.history) + "6", text(game, R.id.history));
    }

    @Test
    public void tapButtonShowsPressedAndReleasedImages() {
        ImageButton tap = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.imageButton);
        // The arguments are downTime, eventTime, action, x, y and metaState.
        tap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.button_down, shadowOf(tap.getDrawable()).getCreatedFromResId());
        tap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(R.drawable.button_up, shadowOf(tap.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hundredthStartPressUnlocksBoredomOnce() {
        View start = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.button);
        ShadowToast.reset();
        // 99 presses write nothing, and the 100th sets COUNT_START to 1.
        for (int i = 0; i < 99; i++) start.performClick();
        assertEquals(0, gamedata().getInt("COUNT_START", 0));
        start.performClick();
        assertEquals(1, gamedata().getInt("COUNT_START", 0));
        assertEquals("解鎖成就：無聊至極", ShadowToast.getTextOfLatestToast());
        start.performClick();
        // One toast after 101 presses, so a press past the 100th does not toast again.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void prizeButtonStartsTheAchievements() {
        MainActivity game = Robolectric.setupActivity(MainActivity.class);
        game.findViewById(R.id.prize).performClick();
        // The shadow returns the intent given to startActivity without launching it.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(PrizeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void checkUnlocksOneTierAtItsEdgesAndToastsOnlyWhileLocked() {
        MainActivity game = Robolectric.setupActivity(MainActivity.class);
        // Cleared after setup, because setup has already written COUNT_FIRSTTIME and shown a
        // toast, so check's writes are the only entries left.
        gamedata().edit().clear().commit();
        ShadowToast.reset();
        // Each value sits just outside a tier that is tested below: 0 under 1, 9 under 10, 21 over
        // 20, and 99 under 100.
        for (int none : new int[] {0, 9, 21, 99}) game.check(none);
        assertEquals(0, gamedata().getAll().size());
        assertEquals(0, ShadowToast.shownToastCount());

        // Each row holds a score, the key it should set and the toast's name; 10 and 20 are the
        // two ends of one tier.
        String[][] tiers = {{"1", "COUNT_1", "遠單身"}, {"10", "COUNT_10to20", "老年痴呆"},
                {"20", "COUNT_10to20", "老年痴呆"}, {"100", "COUNT_100", "高速反應"},
                {"115", "COUNT_115", "老司機"}, {"200", "COUNT_200", "開外掛"}};
        for (String[] tier : tiers) {
            gamedata().edit().clear().commit();
            ShadowToast.reset();
            game.check(Integer.parseInt(tier[0]));
            // The map equals a single entry, so one score sets one key only (200 sets COUNT_200
            // and not COUNT_100); tier[0] is the failure message.
            assertEquals(tier[0], Collections.singletonMap(tier[1], 1), gamedata().getAll());
            assertEquals("解鎖成就：" + tier[2], ShadowToast.getTextOfLatestToast());
            // With the flag already set, the same score toasts nothing more.
            game.check(Integer.parseInt(tier[0]));
            assertEquals(1, ShadowToast.shownToastCount());
        }
    }
}
