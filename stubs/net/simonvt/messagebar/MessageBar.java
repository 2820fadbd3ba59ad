/*
 * Small working replacement for the MessageBar library: shows a message in the views
 * mbContainer / mbMessage of the layout mb__messagebar and hides it again after a few seconds.
 */
package net.simonvt.messagebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MessageBar {

    private static final long HIDE_DELAY = 3000;

    private final View container;
    private final TextView message;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            container.setVisibility(View.GONE);
        }
    };

    public MessageBar(Activity activity) {
        this(addTo((ViewGroup) activity.findViewById(android.R.id.content)));
    }

    public MessageBar(View view) {
        container = view.findViewById(R.id.mbContainer);
        message = (TextView) view.findViewById(R.id.mbMessage);
        view.findViewById(R.id.mbButton).setVisibility(View.GONE);
    }

    private static View addTo(ViewGroup content) {
        LayoutInflater.from(content.getContext()).inflate(R.layout.mb__messagebar, content);
        return content;
    }

    public void show(String text) {
        message.setText(text);
        container.setVisibility(View.VISIBLE);
        container.removeCallbacks(hide);
        container.postDelayed(hide, HIDE_DELAY);
    }
}
