// Stand-in for SmartRefreshLayout 1.0.x's OnLoadmoreListener (no registry serves 1.0.x): called on pull-up.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
