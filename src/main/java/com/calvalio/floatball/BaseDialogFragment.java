package com.calvalio.floatball;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.router.launcher.Router;

/**
 * Base of the SDK's dialogs: its public fields are filled from the arguments and the router's
 * services before the view is made; the view comes from {@link #getRootView} and is bound in
 * {@link #initFragmentView()}; the BACK key goes to {@link #onKeyBackEvent()}.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View rootView;
    /** The float ball stays attached above this dialog. */
    protected boolean needAttachBall;

    public abstract View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initFragmentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 lets the dialog use its default theme.
        setStyle(STYLE_NO_TITLE, 0);
        // Runs in onCreate, before onCreateView, so getRootView and initFragmentView see the
        // injected fields.
        Router.getInstance().inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Acts on key up only, so one press triggers onKeyBackEvent once, not twice.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onKeyBackEvent();
                }
                // Consumes BACK both down and up, so the dialog's own cancel on BACK never runs.
                return true;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getRootView(inflater, container, savedInstanceState);
        // rootView is already set, so subclasses bind their views from it here.
        initFragmentView();
        return rootView;
    }

    /** The BACK key closes the dialog, unless a dialog answers it otherwise. */
    public void onKeyBackEvent() {
        // Allowing state loss, so closing after the state is saved does not throw.
        dismissAllowingStateLoss();
    }

    public void setNeedAttchBall(boolean needAttachBall) {
        this.needAttachBall = needAttachBall;
    }
}
