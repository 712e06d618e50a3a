/*
 * Connects the cases screen to its data. It creates a CasesDataSourceImpl as its model and sends
 * each request with an anonymous ProviderCallback. The callback outcomes become CasesView calls,
 * and navigation to the archive or case details goes through the router from BasePresenter.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import android.os.Bundle;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.ui.screen.base.PresenterContract;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ListFilter;

public class CasesPresenter<V extends CasesView, I extends CasesDataSource> extends BasePresenter<V, I>
        implements PresenterContract<V, I>
{
    CasesPresenter()
    {
        // Set the model instance (Model contract)
        setModel((I) new CasesDataSourceImpl());
    }

    public void loadAssistanceNumbers()
    {
        CrashlyticsLogger.logStackTrace();

        // Delegate job to model
        getModel().loadAssistanceNumbers(new ProviderCallback()
        {
            @Override
            public void onResult(Object result)
            {
                CrashlyticsLogger.logStackTrace();
                // Fresh and cached numbers both redraw the toolbar so the phone icon reflects
                // them; errors are only logged.
                getView().updateToolbar();
            }

            @Override
            public void onPending(Object result)
            {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onCached(Object result)
            {
                CrashlyticsLogger.logStackTrace();
                getView().updateToolbar();
            }

            @Override
            public void onError(String rawResult)
            {
                CrashlyticsLogger.logValue(rawResult);
            }
        });
    }

    public void openArchive()
    {
        CrashlyticsLogger.logStackTrace();

        // Navigate to archive
        getRouter().navigateTo("ARCHIVE");
    }

    public void openCaseDetails(String entryId)
    {
        CrashlyticsLogger.logStackTrace();

        // Navigate to case details
        Bundle bundle = new Bundle();
        // The entry id travels in the bundle under the key id.
        bundle.putString("id", entryId);
        getRouter().show("CASE_DETAILS", bundle);
    }

    public void refreshCases()
    {
        CrashlyticsLogger.logStackTrace();

        // Delegate job to model
        getModel().refreshCases(new ProviderCallback()
        {
            @Override
            public void onResult(Object result)
            {
                CrashlyticsLogger.logStackTrace();
                // A fresh result replaces the list and ends the loading state.
                getView().showCases(ListFilter.filterByType(result, Case.class));
                getView().hideLoading();
            }

            @Override
            public void onPending(Object result)
            {
                CrashlyticsLogger.logStackTrace();
                // The spinner is requested only when the pending result has no cases, so a partial
                // result keeps the current list.
                if ((result == null) || (ListFilter.filterByType(result, Case.class).size() == 0))
                {
                    getView().showLoading();
                }
            }

            @Override
            public void onCached(Object result)
            {
                CrashlyticsLogger.logStackTrace();
                // Cached data updates the list but leaves the loading state unchanged, and the
                // later fresh result ends it.
                getView().showCases(ListFilter.filterByType(result, Case.class));
            }

            @Override
            public void onError(String rawResult)
            {
                CrashlyticsLogger.logValue(rawResult);
                // On error the list keeps its current contents and only the spinner is hidden.
                getView().hideLoading();
            }
        });
    }
}
