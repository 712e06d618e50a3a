/*
 * Operations each screen view offers its presenter: showing a message or a user, hiding the
 * loading state and reporting whether it is shown.
 */
package com.garvivik.onscene.ui.screen.base;

import app.model.User;

public interface ScreenView {

  void showMessage(String message);

  void showUser(User user);

  void hideLoading();

  boolean isShown();

}
