/*
 * Connects the layout and title fields of CasesListAdapter.ViewHolderTitle to views by id and
 * clears them on unbind. LinkViewHolder extends that holder, so the archive link layout must also
 * contain both ids.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class CasesListAdapter$ViewHolderTitle_ViewBinding implements Unbinder
{
    private CasesListAdapter.ViewHolderTitle target;

    @UiThread
    public CasesListAdapter$ViewHolderTitle_ViewBinding(CasesListAdapter.ViewHolderTitle target, View source)
    {
        this.target = target;

        // The layout field receives the clicks the adapter attaches to the archive link row.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind()
    {
        CasesListAdapter.ViewHolderTitle target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.title = null;
    }
}
