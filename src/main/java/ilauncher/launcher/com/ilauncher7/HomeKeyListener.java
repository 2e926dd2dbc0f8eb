/*
 * Callbacks fired by HomeKeyWatcher for the home and recent-apps reasons.
 */
package ilauncher.launcher.com.ilauncher7;

public interface HomeKeyListener {
    void onHomeKey();

    void onRecentApps();
}
