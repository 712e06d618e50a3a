/*
 * Sends the current-workshop lookup straight to the shared WorkshopProvider instance and passes
 * the caller's callback on unchanged, so every outcome reaches the caller.
 */
package app.ui.autoeta;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.WorkshopProvider;

public class AutoEtaInteractorImpl implements AutoEtaInteractor {

    @Override
    public void loadCurrentWorkshop(ProviderCallback callback) {
        WorkshopProvider.getInstance().getCurrentWorkshop(callback);
    }
}
