/*
 * Backs the login presenter with singleton providers. Caching the user forces a profile refresh,
 * the code exchange and workshop lookup are passed on as they are, and applyUser saves the
 * profile.
 */
package app.login;

import app.model.User;
import app.storage.LoginCallback;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.data.providers.WorkshopProvider;
import com.garvivik.onscene.ui.screen.activities.main_activity.DefaultMainModel;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class LoginModel extends DefaultMainModel implements LoginDataSource {

    @Override
    public void cacheUser(ProviderCallback callback) {
        UserDataProvider.getInstance().refreshProfileForced(callback, true);
    }

    @Override
    public void loginWithAuthCode(String authCode, String redirectUriString, LoginCallback callback) {
        CrashlyticsLogger.logStackTrace();
        UserDataProvider.getInstance().exchangeAuthCode(authCode, redirectUriString, callback);
    }

    @Override
    public void loadWorkshop(ProviderCallback callback) {
        WorkshopProvider.getInstance().getCurrentWorkshop(callback);
    }

    /**
     * Cases are cleared only when a stored user exists and the new, non-null user name differs
     * from it. For example, stored a and new b clears them, while no stored profile or a null name
     * keeps them. The comparison has to happen before saveProfile replaces the old profile.
     */
    @Override
    public void applyUser(User user) {
        User oldUser = UserDataProvider.getInstance().getProfile();
        boolean userChanged = oldUser != null && user != null && user.getUserName() != null &&
                !user.getUserName().equals(oldUser.getUserName());
        CrashlyticsLogger.logValue(userChanged);
        UserDataProvider.getInstance().saveProfile(user);
        if (userChanged) {
            CaseProvider.getInstance().clearCases();
        }
    }
}
