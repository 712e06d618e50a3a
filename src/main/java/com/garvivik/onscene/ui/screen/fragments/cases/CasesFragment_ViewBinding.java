/*
 * Connects CasesFragment's three view fields to the views in its inflated layout. The constructor
 * looks each view up by id and casts it to the field's type. unbind clears the fields again.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.TabsFilterCases;

public class CasesFragment_ViewBinding implements Unbinder
{
    private CasesFragment target;

    @UiThread
    public CasesFragment_ViewBinding(CasesFragment target, View source)
    {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted field name appears in that error.
        target.tabsFilterCases = Utils.findRequiredViewAsType(source, R.id.tabsFilterCases, "field 'tabsFilterCases'", TabsFilterCases.class);
        target.progressBarCasesList = Utils.findRequiredViewAsType(source, R.id.progressBarCasesList, "field 'progressBarCasesList'",
                ProgressBar.class);
        target.casesList = Utils.findRequiredViewAsType(source, R.id.casesList, "field 'casesList'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        CasesFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabsFilterCases = null;
        target.progressBarCasesList = null;
        target.casesList = null;
    }
}
