/*
 * Turns system-dialog-close broadcasts into HomeKeyListener callbacks by reading the broadcast's
 * "reason" extra. setListener creates the receiver, so it must be called before register; until
 * then, register and unregister do nothing.
 */
package ilauncher.launcher.com.ilauncher7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeKeyWatcher {

    private Context context;
    private IntentFilter filter;
    private SystemDialogReceiver receiver;
    private HomeKeyListener listener;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * Each call builds a new receiver, and unregister only removes the one currently held, so call
     * it before register.
     */
    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        receiver = new SystemDialogReceiver();
    }

    public void register() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Broadcasts without a reason are ignored. Any other reason is logged, but only
                // "homekey" and "recentapps" reach the listener.
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    Log.e("HomeKeyWatcher", "action:" + action + ",reason:" + reason);

                    if (listener != null) {
                        if (reason.equals("homekey")) {
                            listener.onHomeKey();
                        } else if (reason.equals("recentapps")) {
                            listener.onRecentApps();
                        }
                    }
                }
            }
        }
    }
}
