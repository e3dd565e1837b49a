/*
 * Stand-in for the StandOut floating-window library's window flags, which no registry here
 * serves; written from what this app calls.
 */
package wei.mark.standout.constants;

public class StandOutFlags {

    /** A drag on the window's body moves the window. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1;

    /** The window never takes input focus. */
    public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
}
