/*
 * Shows the quiz outcome sent by GameActivity: the raw score, a whole-number percentage and a
 * message chosen by percentage band. Its buttons either start a new quiz or go back to
 * MainActivity.
 */
package com.tallara.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 游戏结果界面
 */
public class ResultActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        
        // 获取传递的数据
        int correct = getIntent().getIntExtra("correct", 0);
        // Falls back to 5, the quiz length GameActivity sends, when the extra is missing.
        int total = getIntent().getIntExtra("total", 5);
        // Truncates toward zero: 4 of 5 gives 80, and 2 of 3 gives 66.
        int percentage = (int)((correct * 100.0) / total);
        
        TextView tvResultScore = findViewById(R.id.tv_result_score);
        TextView tvPercentage = findViewById(R.id.tv_percentage);
        TextView tvMessage = findViewById(R.id.tv_message);
        Button btnRestart = findViewById(R.id.btn_restart);
        Button btnHome = findViewById(R.id.btn_home);
        
        tvResultScore.setText(correct + " / " + total);
        tvPercentage.setText(percentage + "%");
        
        // 根据成绩显示不同鼓励语
        String message = "";
        // Bands are checked from the top down, so 80 gets the second message and 79 the third.
        if (percentage == 100) {
            message = "太棒了！满分通过！🎉";
        } else if (percentage >= 80) {
            message = "很好！继续保持！👍";
        } else if (percentage >= 60) {
            message = "不错！再接再厉！💪";
        } else {
            message = "加油！多练习会更好！📚";
        }
        tvMessage.setText(message);
        
        btnRestart.setOnClickListener(v -> {
            // A fresh GameActivity starts with all its counters at zero; this screen finishes so
            // it is not left underneath.
            Intent intent = new Intent(this, GameActivity.class);
            startActivity(intent);
            finish();
        });
        
        btnHome.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            // If MainActivity is already in this task, CLEAR_TOP closes the activities above it
            // rather than adding another MainActivity on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }
}
