/*
 * Model contract for the cases screen: two fetches, each reporting back through the
 * ProviderCallback it is given.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.base.ModelContract;

public interface CasesDataSource extends ModelContract
{
    void loadAssistanceNumbers(ProviderCallback callback);

    void refreshCases(ProviderCallback callback);
}
