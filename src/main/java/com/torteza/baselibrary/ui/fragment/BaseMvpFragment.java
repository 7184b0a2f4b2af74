/*
 * Fragment base holding a presenter that subclasses assign, with loading callbacks that do nothing
 * and errors shown as a short toast.
 */
package com.torteza.baselibrary.ui.fragment;

import android.widget.Toast;

import com.torteza.baselibrary.common.BaseApplication;
import com.torteza.baselibrary.presenter.BasePresenter;
import com.torteza.baselibrary.presenter.view.BaseView;

/**
 * Description : Mvp 的Fragment; Java so that both {@code mPresenter =} and {@code setMPresenter()} work from Kotlin.
 */
public class BaseMvpFragment<T extends BasePresenter<?>> extends BaseFragment implements BaseView {
    public T mPresenter;

    public void setMPresenter(T mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onError(String text) {
        // The application context is used, so the toast still shows if the fragment is no longer
        // attached to an activity.
        Toast.makeText(BaseApplication.context, text, Toast.LENGTH_SHORT).show();
    }
}
