/*
 * Shows one of four tab fragments at a time in R.id.container. A tap on a tab view, or a
 * PopupCilickToFragmenIndex event posted to the default EventBus, reaches selectTab. selectTab
 * hides the current fragment, then shows the chosen one or creates it and adds it under the tag
 * "tab" plus its index. On recreation, initView looks up the fragments the manager restored under
 * those tags and reselects the one left visible, so no tab gets a second fragment. The activity
 * stays registered with EventBus from initView until onDestroy.
 */
package com.vellador.youziyi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.vellador.youziyi.R;
import com.vellador.youziyi.base.BaseEvent;
import com.vellador.youziyi.fragment.HomeFragment;
import com.vellador.youziyi.fragment.MineHtmlFragment;
import com.vellador.youziyi.fragment.NewsWebFragment;
import com.vellador.youziyi.fragment.ShopFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：首页 / 商城 / 资讯 / 我的
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private final int[] tabIds = {R.id.tab_home, R.id.tab_shop, R.id.tab_news, R.id.tab_mine};
    private final Fragment[] fragments = new Fragment[4];
    /**
     * -1 means no tab has been shown yet, so the first selectTab has nothing to hide.
     */
    private int currentIndex = -1;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        int shown = 0;
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setOnClickListener(this);
            // 重建时沿用已恢复的页面
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            // On a first launch every lookup returns null and shown stays 0, so the home tab
            // opens. After recreation the restored fragment that is not hidden decides the tab.
            if (fragments[i] != null && !fragments[i].isHidden()) {
                shown = i;
            }
        }
        selectTab(shown);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (v.getId() == tabIds[i]) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        // Reselecting the current tab does nothing, which also prevents a second fragment for that
        // tab.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
        }
        if (fragments[index] == null) {
            // Index 3, or any index above 2, creates MineHtmlFragment.
            fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new ShopFragment()
                    : index == 2 ? new NewsWebFragment() : new MineHtmlFragment();
            transaction.add(R.id.container, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // commitNow applies the transaction before returning, so the chosen fragment is attached
        // by the time the tab states below are updated.
        transaction.commitNow();
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(i == index);
        }
        currentIndex = index;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void popupCilickToFragmenIndex(BaseEvent.PopupCilickToFragmenIndex event) {
        selectTab(event.index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
