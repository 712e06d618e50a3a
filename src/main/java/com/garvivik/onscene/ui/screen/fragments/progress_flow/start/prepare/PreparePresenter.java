/*
 * Contract for the prepare step's presenter: load a case, post an event or an ETA time for it, and
 * open manual location entry.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.prepare;

import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.PresenterContract;

import java.util.Date;

public interface PreparePresenter<V extends PrepareView, I extends PrepareEtaModel> extends PresenterContract<V, I> {

    void openManualLocation(String id);

    void postEvent(String id, Event.Code code);

    void postEta(String id, Date when);

    void loadCase(String id);
}
