package com.vellalin.android.activities;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellalin.android.R;
import com.vellalin.android.WorkforceApp;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.listeners.FragmentLifecycleListener;
import com.vellalin.android.listeners.OnBackPressedListener;
import com.vellalin.android.listeners.PageSelectedListener;
import com.vellalin.android.models.UserData;

/**
 * The main screen: the signed-in user's header over the tabs. Each tab has a container in
 * R.id.tabContent holding its root fragment, and the screens opened from a tab stack up on it.
 */
public class MainActivity extends BaseActivity implements FragmentLifecycleListener {

    public static final int TAB_JOBS = 0;

    /**
     * By tab position: the tab's button and the container of its screens.
     */
    private static final int[] TAB_BUTTONS = {R.id.tabJobs};
    private static final int[] TAB_CONTAINERS = {R.id.tabJobsContainer};

    /**
     * The tab root fragments that reported themselves attached, by position.
     */
    private final SparseArray<Fragment> tabFragments = new SparseArray<>();
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserData user = WorkforceApp.getInstance().getUser(false);
        if (user == null) {
            doLogout();
            return;
        }
        setContentView(R.layout.activity_main);
        CompanyThemeHelper theme = CompanyThemeHelper.getInstance();
        theme.updateStatusBarColor(this);
        theme.applyBackgroundColor(findViewById(R.id.layoutHeader));
        theme.applyLogo((ImageView) findViewById(R.id.imgCompanyLogo));
        ((TextView) findViewById(R.id.txtUserName)).setText(user.getFullName());
        ((TextView) findViewById(R.id.txtCompanyName)).setText(user.getCompanyName());
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            final int position = i;
            findViewById(TAB_BUTTONS[i]).setOnClickListener(v -> selectTab(position));
        }
        selectTab(TAB_JOBS);
    }

    /**
     * The root fragment of the tab at position, made when the tab is first shown.
     */
    private Fragment newTabFragment(int position) {
        switch (position) {
            default:
                return null;
        }
    }

    /**
     * Shows the tab at position, making its root fragment the first time.
     */
    public void selectTab(int position) {
        for (int i = 0; i < TAB_CONTAINERS.length; i++) {
            findViewById(TAB_CONTAINERS[i]).setVisibility(i == position ? View.VISIBLE : View.GONE);
            ((TextView) findViewById(TAB_BUTTONS[i])).setTextColor(i == position
                    ? CompanyThemeHelper.getInstance().getColor()
                    : ContextCompat.getColor(this, R.color.gray_color3));
        }
        currentTab = position;
        Fragment tab = getTabFragment(position);
        if (tab == null) {
            tab = newTabFragment(position);
            if (tab != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(TAB_CONTAINERS[position], tab, tabTag(position))
                        .commitNow();
            }
        } else if (tab instanceof PageSelectedListener) {
            ((PageSelectedListener) tab).onPageSelected();
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getTabFragment(int position) {
        Fragment tab = tabFragments.get(position);
        return tab != null ? tab : getSupportFragmentManager().findFragmentByTag(tabTag(position));
    }

    private static String tabTag(int position) {
        return "tab" + position;
    }

    /**
     * Puts a screen on top of the current tab, the way the screens open each other: in the tab
     * fragment's own stack of children when it keeps one, else over the tab in its container.
     * The back stack entry is named like the tag.
     */
    public void addOnCurrentTab(Fragment fragment, String tag) {
        Fragment tab = getTabFragment(currentTab);
        FragmentManager manager = getSupportFragmentManager();
        int container = TAB_CONTAINERS[currentTab];
        if (tab != null && tab.isAdded() && !tab.getChildFragmentManager().getFragments().isEmpty()) {
            View child = tab.getChildFragmentManager().getFragments().get(0).getView();
            if (child != null && child.getParent() instanceof ViewGroup) {
                manager = tab.getChildFragmentManager();
                container = ((ViewGroup) child.getParent()).getId();
            }
        }
        manager.beginTransaction()
                .addToBackStack(tag)
                .add(container, fragment, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Fragment tab = getTabFragment(currentTab);
        if (tab instanceof OnBackPressedListener && ((OnBackPressedListener) tab).onBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onFragmentAttached(int positionInAdapter, Fragment fragment) {
        tabFragments.put(positionInAdapter, fragment);
    }

    @Override
    public void onFragmentResumed(int positionInAdapter) {
    }

    @Override
    public void onFragmentDetached(int positionInAdapter) {
        tabFragments.remove(positionInAdapter);
    }
}
