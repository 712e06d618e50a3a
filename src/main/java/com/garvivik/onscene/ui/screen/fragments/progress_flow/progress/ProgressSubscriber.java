package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.base.ModelContract;

/**
 * Model side of the progress screen. It loads a case and reports through a ProviderCallback.
 */
public interface ProgressSubscriber extends ModelContract {

    void subscribe(String caseId, ProviderCallback callback);
}
