/*
 * Shows the home screen and starts GameActivity when its start button is tapped; it keeps no
 * state, and the layout is set before the button is looked up in it.
 */
package com.tallara.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 首页
 */
public class MainActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        Button btnStart = findViewById(R.id.btn_start);
        btnStart.setOnClickListener(v -> startActivity(new Intent(this, GameActivity.class)));
    }
}
