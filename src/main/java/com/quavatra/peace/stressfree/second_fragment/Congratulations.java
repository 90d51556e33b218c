package com.quavatra.peace.stressfree.second_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quavatra.peace.stressfree.HomeActivity;
import com.quavatra.peace.stressfree.R;

/**
 * Opened by AudioPlayerActivity when a challenge day is complete. Going on, by the button or by
 * Back, opens a new HomeActivity, whose challenge grid is built again from the saved days.
 */
public class Congratulations extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulations);

        findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
