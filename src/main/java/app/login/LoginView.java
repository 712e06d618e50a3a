/*
 * Calls the login presenter makes on its screen: restart, error, user-change prompt.
 */
package app.login;

import app.model.User;

import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface LoginView extends ScreenView {
    void showError(String identifier);

    void startLogin();

    void showUserChanged(User user);
}
