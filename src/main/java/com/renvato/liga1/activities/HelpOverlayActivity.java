/*
 * Full-screen help overlay that closes itself when its main layout is tapped.
 */
package com.renvato.liga1.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zz.football.league.mex2.R;

public class HelpOverlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_overlay_layout);

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.helpOverlayLinearLayout);
        // Any tap on the root layout finishes the activity, revealing the screen below.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
