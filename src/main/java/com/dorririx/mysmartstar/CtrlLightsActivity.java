/*
 * Shows two fragments in a swipeable ViewPager, under a bar of two text tabs and a cursor image
 * that slides beneath the current tab. Clicking a tab sets the pager page, and page selection
 * restyles the tab labels. Scroll callbacks move the cursor by setting its left margin. The
 * activity registers itself with StActivityCollector while it exists and checks whether a new
 * login is needed each time it starts.
 */
package com.dorririx.mysmartstar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CtrlLightsActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ActivityTitle title;
    private int currentIndex = 0;
    private int offset = 0;// 动画图片偏移量
    private ImageView cursorImg;
    private LinearLayout.LayoutParams lp;
    private int leftMargin = 0;
    private int screenWidth = 0;
    private ViewPager viewPager;
    private TextView tabZet;
    private TextView tabCtrl;
    private List<TextView> tabList;

    private LightsZetFragment zetFragment;
    private LightsCtrlFragment lightFragment;
    private ArrayList<Fragment> fragList;
    /**
     * Screen width divided evenly between the pages. For example, 1080 px across two pages gives
     * 540.
     */
    private int tabWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ctrl_lights);

        title = (ActivityTitle) findViewById(R.id.title);
        title.setTitle(getIntent().getStringExtra("title"));

        cursorImg = (ImageView) findViewById(R.id.cursor);
        lp = (LinearLayout.LayoutParams) cursorImg.getLayoutParams();
        leftMargin = lp.leftMargin;

        tabList = new ArrayList<TextView>();
        tabZet = (TextView) findViewById(R.id.tab_zet);
        tabZet.setOnClickListener(this);
        tabList.add(tabZet);
        tabCtrl = (TextView) findViewById(R.id.tab_ctrl);
        tabCtrl.setOnClickListener(this);
        tabList.add(tabCtrl);

        viewPager = (ViewPager) findViewById(R.id.lights_pager);
        fragList = new ArrayList<Fragment>();
        zetFragment = new LightsZetFragment();
        fragList.add(zetFragment);
        lightFragment = new LightsCtrlFragment();
        fragList.add(lightFragment);
        // fragList, tabList and the page indexes share one order: index 0 is the first tab and
        // fragment, index 1 the second.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        tabWidth = screenWidth / fragList.size();

        // The page listener is added after setCurrentItem(0), so the first tab gets its selected
        // style here directly.
        myPageSelected(0);

        StActivityCollector.addActivity(CtrlLightsActivity.this);
    }

    @Override
    protected void onDestroy() {
        StActivityCollector.removeActivity(CtrlLightsActivity.this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from another activity, not only on creation.
        BaseActivity.checkNeedRelogin(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Centres the cursor within a tab and moves it by one tab width per full-page swipe. With
        // tabWidth 540 and a 100 px cursor, offset is 220. Halfway from page 0
        // (positionOffsetPixels 540), the margin is 540/2+220 = 490. Settled on page 1, it is
        // 0+540+220 = 760. Only positions 0 and 1 are handled.
        offset = (tabWidth - cursorImg.getLayoutParams().width) / 2;
        float density = getResources().getDisplayMetrics().density;
        if (position == 0)
            lp.leftMargin = positionOffsetPixels / (fragList.size()) + offset;
        else if (position == 1)
            lp.leftMargin = positionOffsetPixels / (fragList.size()) + tabWidth + offset;
        cursorImg.setLayoutParams(lp);
        currentIndex = position;
    }

    /**
     * All labels are greyed and unbolded before the chosen one is made black and bold. position
     * must be a valid index into tabList.
     */
    private void myPageSelected(int position) {
        for (TextView view : tabList) {
            view.setTextColor(0xff999999);
            view.getPaint().setFakeBoldText(false);
        }
        tabList.get(position).setTextColor(Color.BLACK);
        tabList.get(position).getPaint().setFakeBoldText(true);
    }

    @Override
    public void onPageSelected(int position) {
        myPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to its page index. The page change then restyles the tabs through
        // onPageSelected.
        switch (v.getId()) {
            case R.id.tab_zet:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_ctrl:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Serves the fragments from fragList by position. The count is the list size, so there are two
     * pages.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragList.get(position);
        }

        @Override
        public int getCount() {
            return fragList.size();
        }
    }
}
