/*
 * Robolectric tests that seed achievement flags in "game_result", open PrizeActivity and check
 * that each row shows its crown and name, or stays locked. They also press the go button and the
 * hidden image button to check that each writes its flag, updates its row and toasts once, and
 * that getback closes the screen.
 */
package com.example.hank08tw.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrizeActivityTest {
    private static SharedPreferences gamedata() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("game_result", Context.MODE_PRIVATE);
    }

    /** Checks that the row shows the given picture and text, or is locked when picture is 0. */
    private static void assertRow(PrizeActivity prize, int picId, int txtId, int picture, int name) {
        ImageView pic = prize.findViewById(picId);
        String text = ((TextView) prize.findViewById(txtId)).getText().toString();
        // A locked row has no image and the placeholder text, and name is ignored.
        if (picture == 0) {
            assertNull(pic.getDrawable());
            assertEquals("？？？", text);
        } else {
            assertEquals(picture, shadowOf(pic.getDrawable()).getCreatedFromResId());
            assertEquals(prize.getString(name), text);
        }
    }

    @Test
    public void showsOnlyFlagsSetToOneAndAlwaysTheOpenedGame() {
        // COUNT_115 is set to 2 to show that only the value 1 unlocks a row; COUNT_FIRSTTIME is
        // never set.
        gamedata().edit().putInt("COUNT_1", 1).putInt("COUNT_115", 2).putInt("COUNT_200", 1)
                .putInt("COUNT_START", 1).putInt("COUNT_HORSE", 1).putInt("COUNT_CONCEAL", 1).commit();
        PrizeActivity prize = Robolectric.setupActivity(PrizeActivity.class);
        assertRow(prize, R.id.imageView, R.id.textView, R.drawable.crown, R.string.prize_1);
        // Rows two, three and five match no flag that is set to 1, so they stay locked.
        assertRow(prize, R.id.imageView2, R.id.textView2, 0, 0);
        assertRow(prize, R.id.imageView3, R.id.textView3, 0, 0);
        assertRow(prize, R.id.imageView4, R.id.textView4, R.drawable.crown, R.string.prize_200);
        assertRow(prize, R.id.imageView5, R.id.textView5, 0, 0);
        assertRow(prize, R.id.imageView6, R.id.textView6, R.drawable.crown, R.string.prize_start);
        // The opened-game row shows though COUNT_FIRSTTIME is absent. From here the text ids are
        // offset from the image ids.
        assertRow(prize, R.id.imageView7, R.id.textView8, R.drawable.crown, R.string.prize_opengame);
        assertRow(prize, R.id.imageView8, R.id.textView9, R.drawable.crown, R.string.prize_horse);
        // The hidden button's row uses crown2 rather than crown.
        assertRow(prize, R.id.imageButton, R.id.textView7, R.drawable.crown2, R.string.prize_conceal);
    }

    @Test
    public void goUnlocksFlatteryOnTheFirstPressOnly() {
        PrizeActivity prize = Robolectric.setupActivity(PrizeActivity.class);
        assertRow(prize, R.id.imageView8, R.id.textView9, 0, 0);
        prize.findViewById(R.id.go).performClick();
        assertEquals(1, gamedata().getInt("COUNT_HORSE", 0));
        // The row updates at once, without reopening the screen.
        assertRow(prize, R.id.imageView8, R.id.textView9, R.drawable.crown, R.string.prize_horse);
        assertEquals("解鎖成就：拍馬屁", ShadowToast.getTextOfLatestToast());
        prize.findViewById(R.id.go).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void hundredthPressOfTheHiddenButtonUnlocksWastedTime() {
        PrizeActivity prize = Robolectric.setupActivity(PrizeActivity.class);
        View hidden = prize.findViewById(R.id.imageButton);
        // 99 presses leave both the flag and the row locked.
        for (int i = 0; i < 99; i++) hidden.performClick();
        assertEquals(0, gamedata().getInt("COUNT_CONCEAL", 0));
        assertRow(prize, R.id.imageButton, R.id.textView7, 0, 0);
        hidden.performClick();
        assertEquals(1, gamedata().getInt("COUNT_CONCEAL", 0));
        assertRow(prize, R.id.imageButton, R.id.textView7, R.drawable.crown2, R.string.prize_conceal);
        assertEquals("解鎖成就：浪費時間", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getbackClosesTheScreen() {
        PrizeActivity prize = Robolectric.setupActivity(PrizeActivity.class);
        prize.findViewById(R.id.getback).performClick();
        // isFinishing is true once finish has been called.
        assertTrue(prize.isFinishing());
    }
}
