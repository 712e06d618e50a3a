/*
 * Turns auto-ETA on and then leaves the permission screen, going to a screen that depends on
 * whether a current workshop is known. The presenter builds its own interactor and saves the
 * auto-ETA flag. It then asks the interactor for the current workshop and navigates only from the
 * cached answer: a Workshop leads to the case list, anything else to the no-workshop screen.
 */
package app.ui.autoeta;

import app.model.Workshop;
import app.storage.ProviderSettings;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public class AutoEtaPresenter<V extends ScreenView, I extends AutoEtaInteractor> extends BasePresenter<V, I> implements AutoEtaPresenterContract<V, I> {
    AutoEtaPresenter() {
        setModel((I) new AutoEtaInteractorImpl());
    }

    @Override
    public void enableAutoEta() {
        // The flag is stored before the lookup, so it stays set even when no callback navigates.
        ProviderSettings.putValue("SETTINGS_AUTO_ETA_STATE", true);
        getModel().loadCurrentWorkshop(new ProviderCallback() {
            @Override
            public void onPending(Object object) {

            }

            @Override
            public void onError(String description) {

            }

            @Override
            public void onResult(Object object) {

            }

            @Override
            public void onCached(Object object) {
                // A null cached value fails the instanceof test and takes the no-workshop branch.
                if (object instanceof Workshop) {
                    getRouter().replaceRemovable("ASK_PERMISSIONS", "CASES", null);
                } else {
                    getRouter().replaceRemovable("ASK_PERMISSIONS", "NO_WORKSHOP_SELECTED", null);
                }
            }
        });
    }
}
