/*
 * Presenter contract for the auto-ETA screen, adding the one action that stores the setting and
 * leaves the permission screen.
 */
package app.ui.autoeta;

import com.garvivik.onscene.ui.screen.base.ModelContract;
import com.garvivik.onscene.ui.screen.base.PresenterContract;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public interface AutoEtaPresenterContract<V extends ScreenView, I extends ModelContract> extends PresenterContract<V, I> {
    void enableAutoEta();
}
