// Stand-in for the terms service's dialog, which is not part of this project: it asks whether the
// player is 13 or older and hands the answer to the session that offered it.
package com.chillingo.libterms;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TermsDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView question = new TextView(this);
        question.setText("Are you 13 or older?");
        layout.addView(question);
        layout.addView(answerButton("Yes", true));
        layout.addView(answerButton("No", false));
        setContentView(layout);
    }

    private Button answerButton(String word, final boolean thirteenOrOlder) {
        Button button = new Button(this);
        button.setText(word);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Terms.shown.answer(thirteenOrOlder);
                finish();
            }
        });
        return button;
    }
}
