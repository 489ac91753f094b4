/*
 * Builds the SDK's custom dialog from the mg_dialog layout. A Builder inflates the layout once and
 * keeps one dialog instance. Setters fill in the title and message and reveal up to three buttons
 * with their listeners. create() then wires each button to dismiss the dialog before calling its
 * stored listener, and returns that same instance. The dialog window drops its decor padding and
 * keeps the dim flag at zero strength.
 */
package com.syvador.game.slsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvador.game.slsdk.R;

public class SLDialog extends Dialog {
    public SLDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Zero decor padding lets the layout reach the window edges.
        getWindow().getDecorView().setPadding(0,0,0,0);

        WindowManager.LayoutParams mWindowAttr = getWindow().getAttributes();
        // FLAG_DIM_BEHIND with dimAmount 0 leaves dimming on but fully transparent, so the screen
        // behind is shown unchanged.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindowAttr.dimAmount=0;
        getWindow().setAttributes(mWindowAttr);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static class Builder {
        private final View mLayout;
        private SLDialog mDialog;
        private Context mContext;

        private Button positiveButton;
        private Button negativeButton;
        private Button neutralButton;
        private TextView message;
        private final TextView mg_dialog_titleText;

        private View.OnClickListener mPositiveButtonClickListener;
        private View.OnClickListener mNegativeButtonClickListener;
        private View.OnClickListener mNeutralButtonClickListener;

        /**
         * The layout is inflated with a null root and added with full width and content height;
         * the views are found once and reused by every setter.
         */
        public Builder(Context context) {
            mContext = context;
            mDialog = new SLDialog(context, R.style.MGDialog);
            mLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mg_dialog, null, false);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            message = mLayout.findViewById(R.id.mg_dialog_Message);
            negativeButton = mLayout.findViewById(R.id.mg_dialog_NegativeButton);
            neutralButton = mLayout.findViewById(R.id.mg_dialog_NeutralButton);
            positiveButton = mLayout.findViewById(R.id.mg_dialog_PositiveButton);
            mg_dialog_titleText = mLayout.findViewById(R.id.mg_dialog_titleText);
        }

        public void setMessage(String msg) {
            message.setText(msg);
        }
        /**
         * A button becomes visible only through its setter; any button never set keeps the
         * visibility the layout gives it.
         */
        public void setNegativeButtonOnclick(String text, View.OnClickListener listener) {
            negativeButton.setVisibility(View.VISIBLE);
            mNegativeButtonClickListener = listener;
            negativeButton.setText(text);
        }

        public void setNeutralButtonOnclick(String text, View.OnClickListener listener) {
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(text);
            mNeutralButtonClickListener = listener;
        }

        public void setPositiveButtonOnclick(String text, View.OnClickListener listener) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            mPositiveButtonClickListener = listener;
        }

        public  void setTitle(String title){
            mg_dialog_titleText.setText(title);
        }

        /**
         * Listeners are read at click time, so setters called before the click still take effect.
         * Calling create() twice rewires and returns the same dialog.
         */
        public SLDialog create() {


            // Dismissing first means the dialog is already gone when the listener runs.
            negativeButton.setOnClickListener(v -> {
                        mDialog.dismiss();
                        mNegativeButtonClickListener.onClick(v);
                    }
            );

            neutralButton.setOnClickListener(v -> {
                mDialog.dismiss();
                mNeutralButtonClickListener.onClick(v);
            });

            positiveButton.setOnClickListener(v -> {
                mDialog.dismiss();
                mPositiveButtonClickListener.onClick(v);
            });

            mDialog.setContentView(mLayout);

            // The back key cancels the dialog without running any button listener; a touch outside
            // does nothing.
            mDialog.setCancelable(true);

            mDialog.setCanceledOnTouchOutside(false);

            return mDialog;
        }

        /**
         * Dismisses the same instance that create() returns.
         */
        public void dismiss(){
            mDialog.dismiss();
        }
    }
}
