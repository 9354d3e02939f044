/*
 * Stand-in for glisten-afterburner's GluonPresenter: a presenter that reaches its application.
 */
package com.gluonhq.charm.glisten.afterburner;

import com.gluonhq.charm.glisten.application.MobileApplication;

public abstract class GluonPresenter<T extends MobileApplication> {

    @SuppressWarnings("unchecked")
    protected T getApp() {
        return (T) MobileApplication.getInstance();
    }
}
