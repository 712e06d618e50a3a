/*
 * Contract for presenters typed by their screen view and model, whose one required step is
 * attaching the view.
 */
package com.garvivik.onscene.ui.screen.base;

public interface PresenterContract<V extends ScreenView, I extends ModelContract> {

  void attachView(V view);

}
