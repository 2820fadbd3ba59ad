/*
 * Checks that tryFlowText puts the first paragraph of a text into one view and the rest into
 * another. The same three views serve every flow call, so each case sees the state left by the one
 * before.
 */
package com.vallenia.weedypedia.utils;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenia.weedypedia.Screens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class FlowTextHelperTest extends Screens {

    private final ImageView image = new ImageView(RuntimeEnvironment.getApplication());
    private final TextView first = new TextView(RuntimeEnvironment.getApplication());
    private final TextView rest = new TextView(RuntimeEnvironment.getApplication());

    private void flow(String text) {
        // Each call sets fresh params with a RIGHT_OF rule, so the assertion below can see whether
        // the helper cleared that rule.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.RIGHT_OF, 1);
        first.setLayoutParams(params);
        // A marker text: the second view still reads "before" only if the helper left it alone.
        rest.setText("before");
        FlowTextHelper.tryFlowText(text, image, first, rest,
                ((WindowManager) RuntimeEnvironment.getApplication().getSystemService("window")).getDefaultDisplay());
    }

    @Test
    public void splitsTheFirstParagraphFromTheRest() {
        flow("One\n\nTwo\nThree");
        assertEquals("One", first.getText().toString());
        assertEquals("Two\nThree", rest.getText().toString());
        assertEquals(0, ((RelativeLayout.LayoutParams) first.getLayoutParams()).getRules()[RelativeLayout.RIGHT_OF]);

        flow("Only one");
        assertEquals("Only one", first.getText().toString());
        assertEquals("before", rest.getText().toString());

        // A lone trailing newline still sets the rest, as empty text that stays visible.
        flow("Ends\n");
        assertEquals("", rest.getText().toString());
        assertEquals(View.VISIBLE, rest.getVisibility());
    }
}
