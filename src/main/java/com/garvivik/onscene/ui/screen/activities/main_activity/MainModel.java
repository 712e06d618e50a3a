/*
 * The minimal model the base main presenter needs: the login check and asynchronous loading of the
 * current workshop.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.base.ModelContract;

public interface MainModel extends ModelContract {
    boolean isLoggedIn();
    void loadWorkshop(ProviderCallback callback);
}
