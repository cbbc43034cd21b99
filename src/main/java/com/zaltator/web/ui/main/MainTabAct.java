/*
 * Hosts three bottom tabs (home, product, mall) in a TabHost whose fragments TabUtils places in
 * R.id.realtabcontent, and keeps each tab's icon and title colour in step with the current tab.
 * onCreate must run initView before initData, because the first tabSelect can only paint once all
 * three indicator views are assigned. Tab changes reported by TabUtils flow into tabSelect, while
 * goSpecifyTab lets other code refresh a tab's fragment and switch to it. Back presses go to the
 * first visible tab fragment, and the activity finishes only when none is visible.
 */
package com.zaltator.web.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zaltator.web.R;
import com.zaltator.web.ui.frg.TabHomeFrg;
import com.zaltator.web.ui.frg.TabMallFrg;
import com.zaltator.web.ui.frg.TabProductFrg;
import com.zaltator.web.utils.FileLogUtils;
import com.zaltator.web.utils.SystemBarUtils;
import com.zaltator.web.utils.TabUtils;
import com.zaltator.web.utils.UIUtils;
import com.zaltator.web.utils.VersionUtils;
import com.tendcloud.tenddata.TCAgent;

/**
 * 描述：主页界面
 */

public class MainTabAct extends BaseActivity {

    private TabHost mTabHost;
    private ImageView mIvHome;
    private ImageView mIvProduct;
    private ImageView mIvMall;

    private TextView mTvHomeTitle;
    private TextView mTvProductTitle;
    private TextView mTvMallTitle;

    /**
     * Tags passed to newTabSpec and compared in tabSelect and goSpecifyTab; the home tag's value
     * is "TAB_LEARN", so callers must use the constant rather than a literal spelling of its name.
     */
    public final static String TAB_HOME = "TAB_LEARN";
    public final static String TAB_PRODUCT = "TAB_PRODUCT";
    public final static String TAB_MALL = "TAB_MALL";

    /**
     * Fragments are fetched from TabUtils right after each addTab and may be null, so goSpecifyTab
     * and back check them before use.
     */
    private TabHomeFrg mTabHomeFrg;
    private TabProductFrg mTabProductFrg;
    private TabMallFrg mTabMallFrg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls look up the tabhost and
        // tabs ids inside it.
        setContentView(R.layout.act_main_tab);
        setPageTitle("主界面");
        SystemBarUtils.getInstance().setStatusBarLightMode(this);
        initView();
        initData();
    }

    public void initView() {
        mTabHost = findViewById(android.R.id.tabhost);
        // A TabHost found by id needs setup() before any tab is added.
        mTabHost.setup();
        TabWidget mTabWidget = findViewById(android.R.id.tabs);
        mTabWidget.setDividerDrawable(null);
        TabUtils mTabUtils = new TabUtils(this, mTabHost, R.id.realtabcontent, new TabUtils.OnTabChangeListener() {
            @Override
            public void tabChange(String tabId) {
                tabSelect(tabId);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(this);
        //首页Tab
        View tabHome = inflater.inflate(R.layout.item_tab, mTabWidget, false);
        mTabUtils.addTab(mTabHost.newTabSpec(TAB_HOME).setIndicator(tabHome), TabHomeFrg.class, null);
        mTabHomeFrg = (TabHomeFrg)mTabUtils.getFragmentByTag(TAB_HOME);
        mIvHome = tabHome.findViewById(R.id.iv_tab_icon);
        mTvHomeTitle = tabHome.findViewById(R.id.tv_tab_title);

        //产品Tab
        View tabProduct = inflater.inflate(R.layout.item_tab, mTabWidget, false);
        mTabUtils.addTab(mTabHost.newTabSpec(TAB_PRODUCT).setIndicator(tabProduct), TabProductFrg.class, null);
        mTabProductFrg = (TabProductFrg)mTabUtils.getFragmentByTag(TAB_PRODUCT);
        mIvProduct = tabProduct.findViewById(R.id.iv_tab_icon);
        mTvProductTitle = tabProduct.findViewById(R.id.tv_tab_title);

        //购买Tab
        View tabMall = inflater.inflate(R.layout.item_tab, mTabWidget, false);
        mTabUtils.addTab(mTabHost.newTabSpec(TAB_MALL).setIndicator(tabMall), TabMallFrg.class, null);
        mTabMallFrg = (TabMallFrg)mTabUtils.getFragmentByTag(TAB_MALL);
        mIvMall = tabMall.findViewById(R.id.iv_tab_icon);
        mTvMallTitle = tabMall.findViewById(R.id.tv_tab_title);
        //加载动画View
        initDuckLoadView();
    }

    public void initData() {
        // Paints home as selected once all indicator views exist, which also records the home
        // analytics event.
        tabSelect(TAB_HOME);
        //自动检测版本更新
        VersionUtils.autoCheckUpdate(this, null);
    }


    /**
     * Returns early while any icon is still unassigned, which covers a tab change arriving during
     * initView before the last tab is built. Otherwise all three tabs are reset to unselected and
     * only the one matching tabId is highlighted; an unknown id leaves all three unselected.
     * Example: tabSelect(TAB_MALL) sets the home and product unselected icons and colours, then
     * the mall selected ones.
     */
    public void tabSelect(String tabId) {
        if (mIvHome == null || mIvProduct == null || mIvMall == null) {
            return;
        }
        tabHomeSelect(false);
        tabProductSelect(false);
        tabMallSelect(false);
        if (TAB_HOME.equals(tabId)) {
            tabHomeSelect(true);
        } else if (TAB_PRODUCT.equals(tabId)) {
            tabProductSelect(true);
        } else if (TAB_MALL.equals(tabId)) {
            tabMallSelect(true);
        }
    }

    /**
     * Only the selected branch sends a TCAgent event, so each tabSelect call with a known id logs
     * one event; the title text is set on both branches.
     */
    public void tabHomeSelect(boolean isSelect) {
        if (isSelect) {
            TCAgent.onEvent(this, "主页_首页tab");
            mIvHome.setImageResource(R.mipmap.ic_tab_home_selected);
            mTvHomeTitle.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_text_selected));
        } else {
            mIvHome.setImageResource(R.mipmap.ic_tab_home_unselected);
            mTvHomeTitle.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_text_unselected));
        }
        mTvHomeTitle.setText(getString(R.string.str_tab_home));
    }

    public void tabProductSelect(boolean isSelect) {
        if (isSelect) {
            TCAgent.onEvent(this, "主页_产品tab");
            mIvProduct.setImageResource(R.mipmap.ic_tab_product_selected);
            mTvProductTitle.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_text_selected));
        } else {
            mIvProduct.setImageResource(R.mipmap.ic_tab_product_unselected);
            mTvProductTitle.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_text_unselected));
        }
        mTvProductTitle.setText(getString(R.string.str_tab_product));
    }

    public void tabMallSelect(boolean isSelect) {
        if (isSelect) {
            TCAgent.onEvent(this, "主页_购买tab");
            mIvMall.setImageResource(R.mipmap.ic_tab_mall_selected);
            mTvMallTitle.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_text_selected));
        } else {
            mIvMall.setImageResource(R.mipmap.ic_tab_mall_unselected);
            mTvMallTitle.setTextColor(ContextCompat.getColor(this, R.color.bottom_tab_text_unselected));
        }
        mTvMallTitle.setText(getString(R.string.str_tab_mall));
    }

    /**
     * Opens url with ACTION_VIEW so the system chooses a handler; any exception from parsing or
     * startActivity, such as no app being able to handle the link, is logged and swallowed.
     */
    public void toDownloadApp(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }catch (Exception e){
            FileLogUtils.i(LOG_TAG, "toDownloadApp: " + e);
        }
    }

    /**
     * 指定切换到Tab
     */
    public void goSpecifyTab(final String tabId){
        // The refresh and switch run in a Runnable handed to UIUtils.runUiThread; tabId is final
        // so the Runnable can capture it.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                // The target fragment is refreshed with checkAndFlushView(true) before the tab is
                // switched; a null fragment or an unknown tabId skips the refresh but still calls
                // setCurrentTabByTag.
                if (TextUtils.equals(tabId, MainTabAct.TAB_HOME) && mTabHomeFrg != null){
                    mTabHomeFrg.checkAndFlushView(true);
                }else if (TextUtils.equals(tabId, MainTabAct.TAB_PRODUCT) && mTabProductFrg != null){
                    mTabProductFrg.checkAndFlushView(true);
                }else if (TextUtils.equals(tabId, MainTabAct.TAB_MALL) && mTabMallFrg != null){
                    mTabMallFrg.checkAndFlushView(true);
                }
                if (mTabHost != null){
                    mTabHost.setCurrentTabByTag(tabId);
                }
            }
        });
    }

    /**
     * 切换到首页
     */
    public void toTabHome(){
        goSpecifyTab(TAB_HOME);
    }

    /**
     * 切换到产品页
     */
    public void toTabProduct(){
        goSpecifyTab(TAB_PRODUCT);
    }

    /**
     * 切换到购买页
     */
    public void toTabMall(){
        goSpecifyTab(TAB_MALL);
    }

    /**
     * Back is delegated to the first tab fragment, in home, product, mall order, that is non-null
     * and not hidden; only when all three are null or hidden does the activity finish.
     */
    @Override
    public void back() {
        if (mTabHomeFrg != null && !mTabHomeFrg.isHidden()){
            mTabHomeFrg.back();
        }else if (mTabProductFrg != null && !mTabProductFrg .isHidden()){
            mTabProductFrg.back();
        }else if (mTabMallFrg != null && !mTabMallFrg.isHidden()){
            mTabMallFrg .back();
        }else {
            finish();
        }
    }

}
