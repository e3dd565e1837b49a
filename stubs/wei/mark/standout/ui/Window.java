/*
 * Stand-in for the StandOut floating-window library's window, which no registry here serves:
 * the frame that the app's view is attached to and that goes on screen as an overlay.
 */
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class Window extends FrameLayout {

    public Window(Context context) {
        super(context);
    }
}
