/*
 * Fills the view fields of CasesListAdapter.ViewHolderCase from a case row layout and clears them
 * on unbind. The holder's constructor calls ButterKnife.bind, so every case row, ongoing or
 * pending, goes through this lookup once when created.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class CasesListAdapter$ViewHolderCase_ViewBinding implements Unbinder
{
    private CasesListAdapter.ViewHolderCase target;

    @UiThread
    public CasesListAdapter$ViewHolderCase_ViewBinding(CasesListAdapter.ViewHolderCase target, View source)
    {
        this.target = target;

        // The field names differ from the ids: itemLayout is caseItem, title is caseTitle, and the
        // description and second-icon fields map to the caseDescription and caseIconSecond ids.
        // Each lookup fails if its view is absent or of another type.
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.caseItem, "field 'itemLayout'", RelativeLayout.class);
        target.caseIcon = Utils.findRequiredViewAsType(source, R.id.caseIcon, "field 'caseIcon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.caseTitle, "field 'title'", TextView.class);
        target.descriptionFirst = Utils.findRequiredViewAsType(source, R.id.caseDescriptionFirst, "field 'descriptionFirst'",
                TextView.class);
        target.descriptionSecond = Utils.findRequiredViewAsType(source, R.id.caseDescriptionSecond, "field 'descriptionSecond'",
                TextView.class);
        target.iconSecond = Utils.findRequiredViewAsType(source, R.id.caseIconSecond, "field 'iconSecond'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        CasesListAdapter.ViewHolderCase target = this.target;
        // The target is nulled first, so a repeated unbind throws here instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemLayout = null;
        target.caseIcon = null;
        target.title = null;
        target.descriptionFirst = null;
        target.descriptionSecond = null;
        target.iconSecond = null;
    }
}
