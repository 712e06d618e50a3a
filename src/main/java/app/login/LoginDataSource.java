/*
 * Model contract for the login presenter: forced profile refresh, authorization-code exchange and
 * applying a user, on top of the MainModel operations.
 */
package app.login;

import app.model.User;
import app.storage.LoginCallback;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainModel;

public interface LoginDataSource extends MainModel {
    void cacheUser(ProviderCallback callback);

    void loginWithAuthCode(String authCode, String redirectUri, LoginCallback callback);

    void applyUser(User user);
}
