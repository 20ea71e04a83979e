/*
 * Runs a five-question listening quiz: the text-to-speech engine reads an English word aloud, and
 * the player picks that word from three buttons. onCreate binds the views, copies the words from
 * WordBank and starts the speech engine. The engine's init callback loads the first question
 * whatever status it reports. From then on, each question schedules its own playback and each
 * answer schedules the next question through the shared handler. After the fifth answer the counts
 * go to ResultActivity and this screen finishes.
 */
package com.tallara.app;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 游戏主界面
 */
public class GameActivity extends AppCompatActivity {
    
    private TextView tvQuestion, tvScore;
    private Button btnOption1, btnOption2, btnOption3, btnReplay;
    private CardView cardFeedback;
    private TextView tvFeedback;
    
    /**
     * Created in initTTS and kept non-null from then on; it is released only in onDestroy.
     */
    private TextToSpeech tts;
    private List<Word> wordList;
    /**
     * Counts the questions shown so far, so it is 1-based while a question is on screen;
     * loadNextQuestion compares it with totalQuestions before incrementing it.
     */
    private int currentQuestion = 0;
    private int correctCount = 0;
    private int totalQuestions = 5;
    private Word currentWord;
    private Random random = new Random();
    /**
     * True from the first tap on an option until the next question loads, so taps during the 1500
     * ms feedback delay are ignored.
     */
    private boolean answered = false;
    /**
     * Created on the main thread, so the delayed playback and next-question posts run there;
     * onDestroy clears it so no post runs after teardown.
     */
    private android.os.Handler handler = new android.os.Handler();
    
    static class Word {
        String word;
        String meaning;
        
        Word(String word, String meaning) {
            this.word = word;
            this.meaning = meaning;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        
        initViews();
        initWordList();
        initTTS();
    }
    
    private void initViews() {
        tvQuestion = findViewById(R.id.tv_question);
        tvScore = findViewById(R.id.tv_score);
        btnOption1 = findViewById(R.id.btn_option1);
        btnOption2 = findViewById(R.id.btn_option2);
        btnOption3 = findViewById(R.id.btn_option3);
        btnReplay = findViewById(R.id.btn_replay);
        cardFeedback = findViewById(R.id.card_feedback);
        tvFeedback = findViewById(R.id.tv_feedback);
        
        btnOption1.setOnClickListener(v -> checkAnswer(btnOption1));
        btnOption2.setOnClickListener(v -> checkAnswer(btnOption2));
        btnOption3.setOnClickListener(v -> checkAnswer(btnOption3));
        btnReplay.setOnClickListener(v -> playCurrentWord());
        
        cardFeedback.setVisibility(View.GONE);
    }
    
    private void initWordList() {
        wordList = new ArrayList<>();
        for (WordBank.Word w : WordBank.getAllWords()) {
            wordList.add(new Word(w.word, w.meaning));
        }
    }
    
    private void initTTS() {
        // The listener can fire after onCreate has returned, and the first question is loaded only
        // from here, so the option buttons keep their layout text until the engine reports back.
        tts = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                int result = tts.setLanguage(Locale.US);
                // Missing or unsupported US English data still starts the game; only the toast
                // differs from the success branch.
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(this, "语音功能不可用，但游戏仍可继续", Toast.LENGTH_LONG).show();
                    // 即使TTS失败，也继续游戏
                    loadNextQuestion();
                } else {
                    Toast.makeText(this, "语音准备完成", Toast.LENGTH_SHORT).show();
                    loadNextQuestion();
                }
            } else {
                Toast.makeText(this, "语音初始化失败，但游戏仍可继续", Toast.LENGTH_LONG).show();
                // 即使TTS失败，也继续游戏
                loadNextQuestion();
            }
        });
    }
    
    private void loadNextQuestion() {
        // Reached once more after the fifth answer, when currentQuestion equals totalQuestions, so
        // the results screen opens instead of a sixth question.
        if (currentQuestion >= totalQuestions) {
            showResult();
            return;
        }
        
        answered = false;
        currentQuestion++;
        // Refreshed before each new question; the final answer never reaches it, because
        // loadNextQuestion goes straight to showResult.
        updateScore();
        
        // Drawn with replacement, so the same word can come up in more than one question.
        currentWord = wordList.get(random.nextInt(wordList.size()));
        List<Word> options = generateOptions(currentWord);
        
        btnOption1.setText(options.get(0).word);
        btnOption2.setText(options.get(1).word);
        btnOption3.setText(options.get(2).word);
        
        resetButtonStates();
        cardFeedback.setVisibility(View.GONE);
        tvQuestion.setText("第 " + currentQuestion + " 题 / " + totalQuestions);
        
        // 延迟播放语音
        handler.postDelayed(() -> playCurrentWord(), 500);
    }
    
    /**
     * Returns the correct word plus two others in random order; wordList needs at least three
     * entries, or the second get throws.
     */
    private List<Word> generateOptions(Word correct) {
        List<Word> options = new ArrayList<>();
        options.add(correct);
        
        List<Word> otherWords = new ArrayList<>(wordList);
        // Word has no equals override, so this removes exactly the object that was picked.
        otherWords.remove(correct);
        java.util.Collections.shuffle(otherWords);
        
        options.add(otherWords.get(0));
        options.add(otherWords.get(1));
        
        java.util.Collections.shuffle(options);
        return options;
    }
    
    private void playCurrentWord() {
        if (currentWord == null) {
            Toast.makeText(this, "当前没有单词", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (tts != null) {
            // QUEUE_FLUSH cuts off any word still being spoken, so repeated replay taps restart
            // playback rather than queueing it.
            tts.speak(currentWord.word, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            Toast.makeText(this, "语音功能不可用", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void checkAnswer(Button button) {
        if (answered) return;
        answered = true;
        
        // The answer is judged by the label text on the tapped button, not by which option object
        // was placed on it.
        String selectedWord = button.getText().toString();
        
        if (selectedWord.equals(currentWord.word)) {
            correctCount++;
            showFeedback(true, button);
        } else {
            showFeedback(false, button);
        }
        
        // 延迟加载下一题
        handler.postDelayed(() -> loadNextQuestion(), 1500);
    }
    
    private void showFeedback(boolean correct, Button clickedButton) {
        cardFeedback.setVisibility(View.VISIBLE);
        
        if (correct) {
            tvFeedback.setText("✓ 正确！\n" + currentWord.word + " - " + currentWord.meaning);
            tvFeedback.setTextColor(0xFF4CAF50);
            cardFeedback.setCardBackgroundColor(0xFFE8F5E9);
            clickedButton.setBackgroundColor(0xFF4CAF50);
        } else {
            tvFeedback.setText("✗ 错误！\n正确答案：" + currentWord.word + " - " + currentWord.meaning);
            tvFeedback.setTextColor(0xFFF44336);
            cardFeedback.setCardBackgroundColor(0xFFFFEBEE);
            clickedButton.setBackgroundColor(0xFFF44336);
        }
    }
    
    /**
     * Puts one shared background on all three buttons, undoing the color showFeedback gave the
     * tapped one.
     */
    private void resetButtonStates() {
        btnOption1.setBackgroundColor(0xFF2196F3);
        btnOption2.setBackgroundColor(0xFF2196F3);
        btnOption3.setBackgroundColor(0xFF2196F3);
    }
    
    private void updateScore() {
        // Subtracts one so only finished questions count; on question 3, with one of the two
        // earlier answers right, it reads 1 / 2.
        tvScore.setText("得分：" + correctCount + " / " + (currentQuestion - 1));
    }
    
    private void showResult() {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("correct", correctCount);
        intent.putExtra("total", totalQuestions);
        startActivity(intent);
        // Finishing removes the quiz from the back stack, so Back from the results does not return
        // to a finished game.
        finish();
    }
    
    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // Clearing pending posts keeps a queued loadNextQuestion from opening ResultActivity after
        // this activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
