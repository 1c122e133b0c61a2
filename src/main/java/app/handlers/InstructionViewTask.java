/*
 * Runs one of two small UI actions against an InstructionView and catches any exception, so a view
 * or map that is not set yet does not end the task with an error.
 */
package app.handlers;

import android.widget.TextView;

import com.tordelix.tzevaadom.InstructionView;
import com.tordelix.tzevaadom.R;

/**
 * kind selects the action: 0 sets the timestamp text, any other value calls
 * setMaxZoomPreference(18.0f) on the map.
 */
public final class InstructionViewTask implements Runnable {
    public final int kind;
    public final InstructionView view;

    public InstructionViewTask(InstructionView instructionView, int i) {
        this.kind = i;
        this.view = instructionView;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    TextView textView = view.timestampView;
                    // timestampView may still be null; the text is then left unset.
                    if (textView != null) {
                        textView.setText(R.string.title_activity_main);
                    }
                } catch (Exception unused) {
                }
                break;
            default:
                try {
                    // If googleMap is not assigned yet, the call throws, only a stack trace is
                    // printed and the zoom cap is not applied.
                    view.googleMap.setMaxZoomPreference(18.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
