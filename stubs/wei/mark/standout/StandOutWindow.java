/*
 * Stand-in for the StandOut floating-window library, which no registry here serves; written from
 * what this app calls. A service that puts each window on screen as an overlay, keeps a
 * persistent notification while one shows, and hands data sent to it to onReceiveData.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {

    public static final int DEFAULT_ID = 0;

    private static final String ACTION_SHOW = "wei.mark.standout.SHOW";
    private static final String ACTION_CLOSE = "wei.mark.standout.CLOSE";
    private static final String ACTION_SEND_DATA = "wei.mark.standout.SEND_DATA";

    private final SparseArray<Window> windows = new SparseArray<Window>();

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(intent(context, cls, ACTION_SHOW, id));
    }

    public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId, int requestCode,
            Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        context.startService(intent(context, toCls, ACTION_SEND_DATA, toId)
                .putExtra("requestCode", requestCode)
                .putExtra("data", data)
                .putExtra("fromCls", fromCls)
                .putExtra("fromId", fromId));
    }

    public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
        return intent(context, cls, ACTION_CLOSE, id);
    }

    private static Intent intent(Context context, Class<? extends StandOutWindow> cls, String action, int id) {
        return new Intent(context, cls).setAction(action).putExtra("id", id);
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public abstract String getPersistentNotificationMessage(int id);

    public abstract Intent getPersistentNotificationIntent(int id);

    public abstract void onReceiveData(int id, int requestCode, Bundle data,
            Class<? extends StandOutWindow> fromCls, int fromId);

    /** The StandOutFlags of window id; the base gives none. */
    public int getFlags(int id) {
        return 0;
    }

    /** The window shown under id, or null while it isn't shown. */
    public Window getWindow(int id) {
        return windows.get(id);
    }

    public void closeAll() {
        while (windows.size() > 0) {
            close(windows.keyAt(0));
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        int id = intent.getIntExtra("id", DEFAULT_ID);
        String action = intent.getAction();
        // Only the show, close and send-data actions act here; other actions the library defines,
        // such as hide, fall through and do nothing.
        if (ACTION_SHOW.equals(action)) {
            show(id);
        } else if (ACTION_CLOSE.equals(action)) {
            close(id);
        } else if (ACTION_SEND_DATA.equals(action)) {
            onReceiveData(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("data"),
                    (Class<? extends StandOutWindow>) intent.getSerializableExtra("fromCls"),
                    intent.getIntExtra("fromId", DEFAULT_ID));
        }
        return START_NOT_STICKY;
    }

    private void show(int id) {
        if (getWindow(id) != null) {
            return;
        }
        Window window = new Window(this);
        createAndAttachView(id, window);
        final StandOutLayoutParams params = getParams(id, window);
        int windowFlags = getFlags(id);
        if ((windowFlags & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if ((windowFlags & StandOutFlags.FLAG_BODY_MOVE_ENABLE) != 0) {
            window.setOnTouchListener(new View.OnTouchListener() {
                float offsetX, offsetY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        offsetX = event.getRawX() - params.x;
                        offsetY = event.getRawY() - params.y;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        params.x = (int) (event.getRawX() - offsetX);
                        params.y = (int) (event.getRawY() - offsetY);
                        getSystemService(WindowManager.class).updateViewLayout(v, params);
                    }
                    return true;
                }
            });
        }
        getSystemService(WindowManager.class).addView(window, params);
        windows.put(id, window);

        NotificationManager notifications = getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(
                new NotificationChannel(getAppName(), getAppName(), NotificationManager.IMPORTANCE_LOW));
        // The notification is only posted with notify; the library instead makes the service a
        // foreground service with it.
        notifications.notify(id, new Notification.Builder(this, getAppName())
                .setSmallIcon(getAppIcon())
                .setContentTitle(getAppName())
                .setContentText(getPersistentNotificationMessage(id))
                .setContentIntent(PendingIntent.getService(this, id, getPersistentNotificationIntent(id),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true)
                .build());
    }

    private void close(int id) {
        Window window = getWindow(id);
        if (window == null) {
            return;
        }
        getSystemService(WindowManager.class).removeView(window);
        windows.remove(id);
        getSystemService(NotificationManager.class).cancel(id);
    }

    /** Size and place of a window in pixels; Integer.MIN_VALUE for x or y centres it on the screen. */
    public class StandOutLayoutParams extends WindowManager.LayoutParams {

        public StandOutLayoutParams(int id, int width, int height, int x, int y) {
            super(width, height, TYPE_APPLICATION_OVERLAY, FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            DisplayMetrics screen = getResources().getDisplayMetrics();
            gravity = Gravity.TOP | Gravity.LEFT;
            this.x = x == Integer.MIN_VALUE ? (screen.widthPixels - width) / 2 : x;
            this.y = y == Integer.MIN_VALUE ? (screen.heightPixels - height) / 2 : y;
        }
    }
}
