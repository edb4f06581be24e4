/*
 * Callback contract that receives the model that notified it of an update.
 */
package com.telriren.common.model.infra;

public interface ModelObserver {

    public void onUpdate(ObservableModel observableModel);

}
