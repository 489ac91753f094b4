/*
 * Two outcomes of a submit: code "0", or any other code.
 */
package com.calvalio.real.mvp;

import com.calvalio.real.model.RealNameResModel;

public interface RealNameAuthView {
    void onAuthSuccess(RealNameResModel resModel);

    void onAuthFailed(RealNameResModel resModel);
}
