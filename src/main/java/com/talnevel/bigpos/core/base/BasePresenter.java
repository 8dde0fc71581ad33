package com.talnevel.bigpos.core.base;

/**
 * Presenter 基类：持有 View 与所属的 Activity/Fragment（作为网络请求的 LifecycleProvider）。
 * Java 写成，调用方既用属性 view 也用 getView()。
 */
public class BasePresenter<V, A> {

    /**
     * Both are set once in the constructor and never replaced. The presenter keeps strong
     * references to them.
     */
    private final V view;
    private final A activity;

    public BasePresenter(V view, A activity) {
        this.view = view;
        this.activity = activity;
    }

    public V getView() {
        return view;
    }

    public A getActivity() {
        return activity;
    }
}
