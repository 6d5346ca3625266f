/* Stand-in for the Android support library's Fragment: a plain android.app.Fragment, so the
 * platform FragmentManager (wrapped by the support FragmentManager stand-in) can host it.
 * getActivity(), getString(int), startActivity(Intent), isVisible() and onCreateView(...)
 * come from the platform class. */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
