/*
 * Pages over a fixed list of prebuilt ImageViews. instantiateItem adds the view at that position
 * to the container and returns the view itself as the page key. That is why isViewFromObject is an
 * identity check and destroyItem removes the view by position. A null list gives zero pages.
 */
package com.obmeno.sciencepalace.ui.singlepage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ShowImageAdapter extends PagerAdapter {

    private List<ImageView> mImageShowList;

    public ShowImageAdapter(List<ImageView> imageShowList) {
        mImageShowList = imageShowList;
    }

    @Override
    public int getCount() {
        return mImageShowList == null ? 0 : mImageShowList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mImageShowList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mImageShowList.get(position));
        return mImageShowList.get(position);
    }

}
