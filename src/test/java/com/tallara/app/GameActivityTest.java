/*
 * Robolectric tests that play GameActivity as a user would, starting it from the intent the home
 * screen sends. The shadow speech engine never answers on its own, so each test calls its init
 * listener with a status, and that call starts the first question. Timed steps are driven by
 * idling the paused main looper: the word is spoken 500 ms after a question appears, and the next
 * question or the result screen follows 1500 ms after an answer. startGame must run first, because
 * it sets the controller and game fields that every helper reads.
 */
package com.tallara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    
    /**
     * The three answer buttons, scanned in this order by answer.
     */
    private static final int[] OPTIONS = {R.id.btn_option1, R.id.btn_option2, R.id.btn_option3};
    
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    
    /** Opens the game as the home screen's start button does; the speech engine has not answered. */
    private void startGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_start).performClick();
        // Reuses the intent the home screen actually sent, and setup takes the game through
        // create, start and resume, so its speech engine exists by the time engine is called.
        controller = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        game = controller.get();
    }
    
    /** Plays the phone's speech engine, which Robolectric never makes answer. */
    private ShadowTextToSpeech engine() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }
    
    private void idle(long millis) {
        // Advances the looper's clock so that posts due within that span run; idle(499) followed
        // by idle(1) pins a delay to exactly 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
    
    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }
    
    /** Waits for the word to be spoken, then taps a button that shows it, or one that does not. */
    private String answer(boolean right) {
        idle(500);
        String word = engine().getLastSpokenText();
        for (int id : OPTIONS) {
            // With right true this taps the first button equal to the spoken word, and with right
            // false the first one that differs; either way it returns the spoken word.
            if (text(id).equals(word) == right) {
                game.findViewById(id).performClick();
                return word;
            }
        }
        throw new AssertionError("no option fits " + word);
    }
    
    /** The feedback that each of the word's entries in WordBank gives. */
    private static List<String> feedbacks(String head, String word) {
        List<String> lines = new ArrayList<>();
        // A word may have several entries with different meanings, so every possible line is
        // collected, and callers only check that the shown text is among them.
        for (WordBank.Word w : WordBank.getAllWords()) {
            if (w.word.equals(word)) lines.add(head + w.word + " - " + w.meaning);
        }
        return lines;
    }
    
    private void roundStartsAfter(int status, String toast) {
        startGame();
        assertEquals("", text(R.id.tv_question));
        engine().getOnInitListener().onInit(status);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals("第 1 题 / 5", text(R.id.tv_question));
        assertEquals("得分：0 / 0", text(R.id.tv_score));
        idle(499);
        assertNull(engine().getLastSpokenText());
        idle(1);
        String word = engine().getLastSpokenText();
        assertTrue(word.equals(text(R.id.btn_option1)) || word.equals(text(R.id.btn_option2)) || word.equals(text(R.id.btn_option3)));
    }
    
    @Test
    public void eachEngineAnswerStartsTheRound() {
        // With no language registered in the shadow, a successful init still gives the unavailable
        // message; order matters, because the language is added only before the third run.
        roundStartsAfter(TextToSpeech.SUCCESS, "语音功能不可用，但游戏仍可继续");
        roundStartsAfter(TextToSpeech.ERROR, "语音初始化失败，但游戏仍可继续");
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        roundStartsAfter(TextToSpeech.SUCCESS, "语音准备完成");
    }
    
    @Test
    public void replaySpeaksTheCurrentWordOnlyOnceThereIsOne() {
        startGame();
        game.findViewById(R.id.btn_replay).performClick();
        assertEquals("当前没有单词", ShadowToast.getTextOfLatestToast());
        assertNull(engine().getLastSpokenText());
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(500);
        String word = engine().getLastSpokenText();
        game.findViewById(R.id.btn_replay).performClick();
        // The first entry is the automatic speech at 500 ms, and replay adds the same word once
        // more.
        assertEquals(List.of(word, word), engine().getSpokenTextList());
    }
    
    @Test
    public void answersAreJudgedOnceShownAndCounted() {
        startGame();
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String word = answer(true);
        String shown = text(R.id.tv_feedback);
        assertTrue(feedbacks("✓ 正确！\n", word).contains(shown));
        assertEquals(View.VISIBLE, game.findViewById(R.id.card_feedback).getVisibility());
        // Tapping any option again, right or wrong, must leave the first verdict in place.
        for (int id : OPTIONS) game.findViewById(id).performClick();
        assertEquals(shown, text(R.id.tv_feedback));
        idle(1499);
        assertEquals("第 1 题 / 5", text(R.id.tv_question));
        idle(1);
        assertEquals("第 2 题 / 5", text(R.id.tv_question));
        assertEquals("得分：1 / 1", text(R.id.tv_score));
        assertEquals(View.GONE, game.findViewById(R.id.card_feedback).getVisibility());
        word = answer(false);
        assertTrue(feedbacks("✗ 错误！\n正确答案：", word).contains(text(R.id.tv_feedback)));
        idle(1500);
        assertEquals("得分：1 / 2", text(R.id.tv_score));
    }
    
    @Test
    public void fifthAnswerOpensTheResult() {
        startGame();
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        for (int i = 0; i < 5; i++) {
            // The first three answers are right and the last two wrong, so the result must carry 3
            // of 5; the wait after the fifth answer lets the step that opens the result run.
            answer(i < 3);
            idle(1500);
        }
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(3, sent.getIntExtra("correct", -1));
        assertEquals(5, sent.getIntExtra("total", -1));
        assertTrue(game.isFinishing());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, sent).setup().get();
        assertEquals("3 / 5", ((TextView) result.findViewById(R.id.tv_result_score)).getText().toString());
    }
    
    @Test
    public void leavingTheGameReleasesTheEngineAndDropsTheNextStep() {
        startGame();
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        for (int i = 0; i < 5; i++) {
            if (i > 0) idle(1500);
            answer(true);
        }
        // Because there is no wait after the fifth answer, the step that would open the result is
        // still pending when the game is left.
        game.onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(engine().isStopped());
        assertTrue(engine().isShutdown());
        // If the pending step had survived, this wait would start the result screen.
        idle(1500);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
