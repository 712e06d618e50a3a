/*
 * Extends the main model with the data operations MainPresenter needs: refreshing case details and
 * finding a case by entry id, refreshing the profile, revoking the token, and uploading an image
 * with progress callbacks.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import app.storage.LoginCallback;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.network.requests.FileUploadRequestBody;

public interface MainInteractor extends MainModel {
    void requestData(String entryId, ProviderCallback callback);

    void requestUser(ProviderCallback callback);

    Case findCase(String entryId);

    void revokeToken(LoginCallback callback);

    void uploadImage(String userName, String caseNo, int rotation, FileUploadRequestBody.ProgressListener callback);

}
