/*
 * Robolectric tests of the result screen, fed the correct and total extras that GameActivity
 * sends, covering the score text, the percentage, one message per score band and where each button
 * leads.
 */
package com.tallara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    
    /** Opens the result screen with the extras that GameActivity sends. */
    private static ResultActivity result(int correct) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("correct", correct).putExtra("total", 5);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }
    
    private static String text(ResultActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }
    
    @Test
    public void showsTheScoreAndTheMessageOfItsBand() {
        ResultActivity four = result(4);
        assertEquals("4 / 5", text(four, R.id.tv_result_score));
        // 4 of 5 shows as 80%.
        assertEquals("80%", text(four, R.id.tv_percentage));
        assertEquals("很好！继续保持！👍", text(four, R.id.tv_message));
        // Scores 5, 3 and 2 each get a different message, so 5, 4, 3 and 2 fall in four separate
        // bands.
        assertEquals("太棒了！满分通过！🎉", text(result(5), R.id.tv_message));
        assertEquals("不错！再接再厉！💪", text(result(3), R.id.tv_message));
        assertEquals("加油！多练习会更好！📚", text(result(2), R.id.tv_message));
    }
    
    @Test
    public void buttonsLeaveForANewRoundOrHome() {
        ResultActivity again = result(2);
        again.findViewById(R.id.btn_restart).performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The result screen finishes itself after starting the new round.
        assertTrue(again.isFinishing());
        
        ResultActivity home = result(2);
        home.findViewById(R.id.btn_home).performClick();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
        // Masking isolates the clear-top flag, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, sent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(home.isFinishing());
    }
}
