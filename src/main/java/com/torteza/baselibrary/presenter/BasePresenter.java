package com.torteza.baselibrary.presenter;

import com.torteza.baselibrary.presenter.view.BaseView;

/**
 * Description : Mvp 的Presenter; Java so that both {@code mView =} and {@code setMView()} work from Kotlin.
 */
public class BasePresenter<T extends BaseView> {
    public T mView;

    public void setMView(T mView) {
        this.mView = mView;
    }
}
