/*
 * Holds the view and model that a presenter works with. attachView stores the view and setModel
 * stores the model, and subclasses read them back through getView and getModel. Navigation goes
 * through the navigator singleton that getRouter returns.
 */
package com.garvivik.onscene.ui.screen.base;

import app.navigation.FragmentNavigator;
import app.navigation.Navigator;

public class BasePresenter<V extends ScreenView, I extends ModelContract>
    implements PresenterContract<V, I> {

  private V view;
  private I model;
  private Navigator router;

  @Override
  public void attachView(V view) {
    this.view = view;
  }

  public I getModel() {
    return model;
  }

  public Navigator getRouter() {
    return FragmentNavigator.getInstance();
  }

  public V getView() {
    return view;
  }

  public void setModel(I model) {
    this.model = model;
  }

  public void setNavigator(Navigator router) {
    this.router = router;
  }
}
