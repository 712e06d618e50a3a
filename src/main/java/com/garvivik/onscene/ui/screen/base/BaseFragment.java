/*
 * Base fragment that passes toolbar, dialog, message and loading calls on to its host activity.
 * The host must be a BaseActivity, because every call casts it. Each call is skipped while the
 * fragment is not attached, so calls made then are lost, not queued. Arguments drive setup: "id"
 * is read into caseId on attach, and "toolbarShow" and "toolbarTitle" set the toolbar state on
 * create.
 */
package com.garvivik.onscene.ui.screen.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.model.User;

import com.garvivik.onscene.ui.widget.DialogButton;

public class BaseFragment extends Fragment implements ScreenView {

    /**
     * Copied from the "id" argument in onAttach. It is null when there are no arguments or the key
     * is absent.
     */
    protected String caseId;

    @Override
    public void showMessage(@NonNull String message) {
        // getActivity is null before attach and after detach. The cast fails if the host is not a
        // BaseActivity.
        if (this.getActivity() != null) {
            ((BaseActivity) this.getActivity()).showMessage(message);
        }
    }

    public void hideToolbar() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideToolbar();
        }
    }

    public void dismissDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    public void setToolbarTitleSize(float fontSize) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).setToolbarTitleSize(fontSize);
        }
    }

    public void showToolbar() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showToolbar();
        }
    }

    public void showSimpleDialog(String text, DialogButton okBtn) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showSimpleDialog(text, okBtn);
        }
    }

    public void showTwoButtonDialog(String message, DialogButton positiveBtn, DialogButton negativeBtn) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showTwoButtonDialog(message, positiveBtn, negativeBtn);
        }
    }

    public void showDialogWithListener(String title, String message, DialogButton positiveBtn, DialogInterface.OnDismissListener listener) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showDialogWithListener(title, message, positiveBtn, listener);
        }
    }

    public void showDialogWithTwoButtons(String title, String message, DialogButton positiveBtn, DialogButton negativeBtn) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showDialogWithTwoButtons(title, message, positiveBtn, negativeBtn);
        }
    }

    public void showDialogWithText(String title, String text, String buttonText) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showDialogWithText(title, text, buttonText);
        }
    }

    public void showBackToolbar(String title) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showBackToolbar(title);
        }
    }

    public void showToolbarWithIcon(String titleString, int imgRes, View.OnClickListener onClickListener) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showToolbarWithIcon(titleString, imgRes, onClickListener);
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    @Override
    public boolean isShown() {
        // Uses Fragment.isVisible (added, not hidden and with its view attached) rather than the
        // activity's lifecycle check.
        return this.isVisible();
    }

    @Override
    public void showUser(User user) {
        // The host's showUser does the work; this fragment adds nothing.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showUser(user);
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so caseId is already set while the fragment builds its
        // state.
        this.caseId = this.getArguments() != null ? this.getArguments().getString("id") : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toolbarShow defaults to true, so only an explicit false hides the toolbar.
        if (this.getArguments() != null &&
                !this.getArguments().getBoolean("toolbarShow", true)) {
            this.hideToolbar();
        } else {
            this.showToolbar();
        }

        // Any arguments bring the back-icon toolbar. A missing toolbarTitle reads as null, which
        // shows the logo instead of a title.
        if (this.getArguments() != null) {
            this.showBackToolbar(getArguments().getString("toolbarTitle"));
        } else {
            // Without arguments the toolbar shows no title, no logo and no left icon, and the
            // navigation listener is cleared. The empty title hides the title, a non-null title
            // hides the logo, and icon 0 leaves both icon views hidden.
            this.showToolbarWithIcon("", 0, null);
        }
    }
}
