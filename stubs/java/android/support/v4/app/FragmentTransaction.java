/* Stand-in for the Android support library's FragmentTransaction: wraps a platform
 * android.app.FragmentTransaction; commitAllowingStateLoss() runs it at once
 * (executePendingTransactions). */
package android.support.v4.app;

public class FragmentTransaction {

    final android.app.FragmentManager manager;
    final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentManager manager,
            android.app.FragmentTransaction platform) {
        this.manager = manager;
        this.platform = platform;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        platform.replace(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        platform.hide(fragment);
        return this;
    }

    public int commitAllowingStateLoss() {
        int id = platform.commitAllowingStateLoss();
        manager.executePendingTransactions();
        return id;
    }
}
