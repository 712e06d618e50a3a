/*
 * Model for the cases screen: each method logs a stack-trace marker to CrashlyticsLogger and then
 * hands the caller's callback to a provider singleton. Results therefore reach whoever built the
 * callback, which is the presenter.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import com.garvivik.onscene.data.providers.AssistanceNumberProvider;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.utils.CrashlyticsLogger;

public class CasesDataSourceImpl implements CasesDataSource
{
    /**
     * Cases arrive through refreshCases from CaseProvider.
     */
    @Override
    public void loadAssistanceNumbers(ProviderCallback callback)
    {
        CrashlyticsLogger.logStackTrace();

        // Fetch all assistance numbers
        AssistanceNumberProvider.getInstance().fetchAssistanceNumbers(callback);
    }

    @Override
    public void refreshCases(ProviderCallback callback)
    {
        CrashlyticsLogger.logStackTrace();

        // Fetch all cases
        CaseProvider.getInstance().loadCases(callback);
    }
}
