/*
 * Sets up the home tab of the web fragment base: getFrgView clears loadError, sets the URL to
 * SystemConstant.TAB_HOME_URL and the title to the home string, then inflates frg_tab_home.
 */
package com.zaltator.web.ui.frg;

import android.view.View;

import com.zaltator.web.R;
import com.zaltator.web.ui.main.BaseWebFragment;
import com.zaltator.web.utils.SystemConstant;
import com.zaltator.web.utils.UIUtils;

public class TabHomeFrg extends BaseWebFragment {

    @Override
    public View getFrgView() {
        loadError = false;
        mWebUrl = SystemConstant.TAB_HOME_URL;
        mTitle = getString(R.string.str_tab_home);
        return UIUtils.getViewByLayoutId(getActivity(), R.layout.frg_tab_home);
    }
}
