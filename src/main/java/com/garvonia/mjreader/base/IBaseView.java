/*
 * Shared view duties: loading indicator, error reporting, and binding Rx streams to the lifecycle.
 */
package com.garvonia.mjreader.base;

import com.uber.autodispose.AutoDisposeConverter;

public interface IBaseView {

    void showLoading();

    void hideLoading();

    void onError(Throwable throwable);

    <T> AutoDisposeConverter<T> bindAutoDispose();
}
