/*
 * Actions the ETC view can ask of its presenter: refreshing the case, submitting an estimated
 * completion time, and the two-step repair-complete confirmation.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.etc;

import com.garvivik.onscene.ui.screen.base.PresenterContract;

import java.util.Date;

public interface EtcPresenter<V extends EtcView, I extends EtcModel> extends PresenterContract<V, I> {

    void requestRepairConfirmation(String id);

    void confirmRepairComplete(String id);

    void submitEtc(String id, Date date, boolean screenMode);

    void refreshCase(String id);

}
