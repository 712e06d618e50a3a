/*
 * Fetches the case with the given ID from the CaseProvider singleton through fetchCaseQuietly and
 * reports to the callback.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.progress;

import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;

public class ProgressSubscriberImpl implements ProgressSubscriber {

    @Override
    public void subscribe(String caseId, ProviderCallback callback) {
        CaseProvider.getInstance().fetchCaseQuietly(caseId, callback);
    }
}
