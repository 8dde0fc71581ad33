/*
 * Delays building a fragment's real content until the fragment is visible. onCreateView either
 * builds the content at once or returns an empty FrameLayout as a placeholder, and
 * setUserVisibleHint later builds the content inside that placeholder. Subclasses do their setup
 * in onCreateViewLazy and call setContentView from there. isInit records whether that setup has
 * run, and onResumeLazy and onDestroyViewLazy are called only when it has. Loading-dialog requests
 * are passed on to the host activity when it is a UenBaseActivity.
 */
package com.talnevel.bigpos.core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talnevel.bigpos.ui.base.UenBaseActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 懒加载 Fragment（ui.base.UenBaseFragment 指向本类）：参数 intent_boolean_lazyLoad 为 true 时，
 * 直到对用户可见才调用 onCreateViewLazy，在此之前显示一个空的 FrameLayout。
 */
public class LazyFragment extends RxFragment {

    public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";

    protected LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;
    private FrameLayout lazyLayout;
    /**
     * Kept so that a delayed onCreateViewLazy call gets the same state bundle that onCreateView
     * received.
     */
    private Bundle savedInstanceState;
    private boolean isLazyLoad = true;
    /**
     * True once onCreateViewLazy has run for the current view; onDestroyView sets it back to
     * false.
     */
    private boolean isInit = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        if (getArguments() != null) {
            // The argument can turn lazy loading off. Without the argument the current value,
            // true, is kept.
            isLazyLoad = getArguments().getBoolean(INTENT_BOOLEAN_LAZYLOAD, isLazyLoad);
        }
        // Already visible, or not lazy, so the content is built now. lazyLayout stays null on this
        // path, so setContentView stores the subclass view as contentView, and that view is
        // returned as the root.
        if (!isLazyLoad || getUserVisibleHint()) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        } else {
            // This placeholder is returned to the framework and the content is added inside it
            // later, so the fragment's root view stays the same.
            lazyLayout = new FrameLayout(inflater.getContext());
            contentView = lazyLayout;
        }
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // contentView is null before onCreateView and after onDestroyView, so a hint that arrives
        // then builds nothing; onCreateView sees the visible hint later instead. isInit stops a
        // second build when the hint switches back and forth.
        if (isVisibleToUser && !isInit && contentView != null) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            // onResume has already run while isInit was false and so skipped onResumeLazy, so it
            // is called here to catch up.
            if (isResumed()) {
                onResumeLazy();
            }
        }
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onDestroyViewLazy() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        // Clearing this state makes a recreated view go through the lazy path again.
        isInit = false;
        contentView = null;
        lazyLayout = null;
    }

    public void setContentView(int layoutResId) {
        // Inflates against the placeholder or the container without attaching, so the root's
        // layout params are read. It uses the inflater set in onCreateView, so call it only from
        // onCreateViewLazy or later.
        setContentView(inflater.inflate(layoutResId, lazyLayout != null ? lazyLayout : container, false));
    }

    public void setContentView(View view) {
        // When lazy, the view replaces the placeholder's children. Otherwise it becomes
        // contentView, which only becomes the root if this happens while onCreateView is still
        // running.
        if (lazyLayout != null) {
            lazyLayout.removeAllViews();
            lazyLayout.addView(view);
        } else {
            contentView = view;
        }
    }

    public View getContentView() {
        return contentView;
    }

    /** 已创建的根视图（尚未创建时抛出 IllegalStateException） */
    public View requireView() {
        if (getView() == null) throw new IllegalStateException("Fragment " + this + " has no view");
        return getView();
    }

    public void showLoadingDialog() {
        // Does nothing when the host is not a UenBaseActivity, including when getActivity()
        // returns null because the fragment is detached.
        if (getActivity() instanceof UenBaseActivity) {
            ((UenBaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof UenBaseActivity) {
            ((UenBaseActivity) getActivity()).dismissLoadingDialog();
        }
    }
}
