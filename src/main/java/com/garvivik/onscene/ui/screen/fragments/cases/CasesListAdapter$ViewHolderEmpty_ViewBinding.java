/*
 * Connects the single text field of CasesListAdapter.ViewHolderEmpty to the view with id text, and
 * clears it on unbind.
 */
package com.garvivik.onscene.ui.screen.fragments.cases;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class CasesListAdapter$ViewHolderEmpty_ViewBinding implements Unbinder
{
    private CasesListAdapter.ViewHolderEmpty target;

    @UiThread
    public CasesListAdapter$ViewHolderEmpty_ViewBinding(CasesListAdapter.ViewHolderEmpty target, View source)
    {
        this.target = target;

        // Fails when the empty-row layout has no TextView with this id.
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind()
    {
        CasesListAdapter.ViewHolderEmpty target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
    }
}
