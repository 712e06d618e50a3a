/*
 * Model contract for the auto-ETA screen: one asynchronous lookup of the current workshop,
 * answered through a callback.
 */
package app.ui.autoeta;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.base.ModelContract;

public interface AutoEtaInteractor extends ModelContract {
    void loadCurrentWorkshop(ProviderCallback callback);
}
