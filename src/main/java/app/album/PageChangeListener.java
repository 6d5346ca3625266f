/*
 * Keeps the album viewer's header and date texts in step with the pager. On page selection and on
 * every scroll-state change, it reads the pager's current item and shows that photo's name and
 * packageName.
 */
package app.album;

import android.support.v4.view.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final AlbumFragment fragment;

    public PageChangeListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Reads getCurrentItem rather than a callback argument, so both callbacks show the same
        // page's texts.
        fragment.headerText.setText(fragment.photos.get(fragment.pager.getCurrentItem()).name);
        fragment.dateText.setText(fragment.photos.get(fragment.pager.getCurrentItem()).packageName);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment.headerText.setText(fragment.photos.get(fragment.pager.getCurrentItem()).name);
        fragment.dateText.setText(fragment.photos.get(fragment.pager.getCurrentItem()).packageName);
    }
}
