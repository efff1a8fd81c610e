package com.elmemex.base.baseclass

import java.lang.ref.WeakReference

/** Holds its view weakly, so a closed screen is not kept alive by a request still running. */
open class BasePresenter<V> {
    var mMvpView: WeakReference<V>? = null

    fun attachView(view: V) {
        mMvpView = WeakReference(view)
    }

    fun detachView() {
        mMvpView = null
    }
}
