/*
 * Supplies a themed Dialog and three builders that fill it with different inflated layouts. The
 * message dialog has an optional title and up to two buttons, the loading dialog has a tip line,
 * and the input dialog has a text field. Each builder's create() first gets a new bare dialog from
 * BaseBuilder, then inflates its own layout, shows or hides parts according to the fields set so
 * far, and sets that layout as the content view. None of the button handlers dismiss the dialog.
 * They pass it to the caller's listener, which decides when to close it.
 */
package com.example.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.syim.R;

/**
 * 自定义对话框
 */
public class CustomDialog extends Dialog
{
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 消息对话框构造器
     */
    public static class MessageDialogBuilder extends BaseBuilder{
        /**
         * These fields are read only when create() runs, so later setter calls affect only dialogs
         * created afterwards.
         */
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View customView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Applied to the title only when a title is shown.
         */
        private int titleGravity = Gravity.CENTER;
        private int messageGravity = -1;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        /**
         * The setters return BaseBuilder, so a chain can still end in create(), which dispatches
         * to this class's override. Other setters of this class are not reachable on the returned
         * type without a cast.
         */
        public BaseBuilder setMessage(String message){
            this.message = message;
            return this;
        }

        public BaseBuilder setTitle(String title){
            this.title = title;
            return this;
        }

        /**
         * The text is looked up right away with the builder's context; otherwise this behaves like
         * the String overload.
         */
        public BaseBuilder setPositiveButton(@StringRes int resId,
                                                    DialogInterface.OnClickListener listener) {
            positiveText = context.getString(resId);
            this.positiveListener = listener;
            return this;
        }

        public BaseBuilder setPositiveButton(String positiveText,
                                                    DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public BaseBuilder setNegativeButton(String negativeText,
                                                    DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }


        @Override
        public CustomDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Gets a new dialog from BaseBuilder, so each call to create() returns a separate
            // dialog.
            final CustomDialog dialog = super.create();

            View layout = inflater.inflate(R.layout.dialog_normal,null);
            TextView titleTv = (TextView) layout.findViewById(com.galrivex.phsm.R.id.title);
            LinearLayout contentPanel = (LinearLayout) layout.findViewById(R.id.content);
            
            // A null or empty title hides the title view. The content panel then takes the shape
            // meant for an upper section, and the content divider is hidden when the layout has
            // one.
            if (TextUtils.isEmpty(title)){
                titleTv.setVisibility(View.GONE);
                contentPanel.setBackgroundResource(R.drawable.shape_dialog_above_section);
                View divider = layout.findViewById(R.id.vContentDivider);
                if (divider != null){
                    divider.setVisibility(View.GONE);
                }
            } else {
                titleTv.setText(title);
                titleTv.setGravity(titleGravity);
            }

            Button btn_positive = (Button) layout.findViewById(R.id.positiveButton);
            // The button is shown whenever its text is non-null, even when that text is an empty
            // string; a null text hides it.
            if (positiveText != null) {
                btn_positive.setText(positiveText);
                btn_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The listener is read from the builder at click time, so replacing it
                        // after create() changes what a click does, while the text and visibility
                        // stay as set here. A click does not dismiss the dialog; the listener
                        // receives the dialog so it can do that.
                        if (MessageDialogBuilder.this.positiveListener != null) {
                            MessageDialogBuilder.this.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            }else {
                btn_positive.setVisibility(View.GONE);
            }

            Button btn_negative = (Button) layout.findViewById(R.id.negativeButton);
            if (negativeText != null) {
                btn_negative.setText(negativeText);
                btn_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MessageDialogBuilder.this.negativeListener != null) {
                            MessageDialogBuilder.this.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            }else {
                // With no negative button the positive one fills the row alone: the separator is
                // hidden and the positive button takes the lower-section shape.
                View divider = layout.findViewById(R.id.vDialogButtonDivider);
                if (divider != null){
                    divider.setVisibility(View.GONE);
                }
                btn_negative.setVisibility(View.GONE);
                btn_positive.setBackgroundResource(R.drawable.shape_dialog_below_section);
            }


            // A message takes precedence over a custom view, which is added only when the message
            // is null.
            if (message != null) {
                TextView messageTv = ((TextView) layout.findViewById(R.id.message));
                messageTv.setText(message);
            } else {
                if (customView != null){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    contentPanel.addView(customView, lp);
                }
            }

            dialog.setContentView(layout);


            return dialog;
        }
    }

    /**
     * 加载对话框构造器
     */
    public static class LoadingDialogBuilder extends BaseBuilder{

        /**
         * Text for the tip line. When it is null the tip view is hidden.
         */
        private String message;
        private View customView;
        /**
         * Set on each create() call to the tip view of the most recently created dialog.
         */
        private TextView messageView;

        public LoadingDialogBuilder(Context context) {
            super(context);
        }

        public LoadingDialogBuilder setMessage(String message){
            this.message = message;
            return this;
        }

        @Override
        public CustomDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            final CustomDialog dialog = super.create();

            View layout = inflater.inflate(R.layout.dialog_loading,null);

            messageView = (TextView) layout.findViewById(R.id.tip);
            LinearLayout contentPanel = (LinearLayout) layout.findViewById(R.id.content);

            if (message != null) {
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
            // A custom view replaces all children that the layout put in the content panel.
            if (customView != null){
                contentPanel.removeAllViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                contentPanel.addView(customView, lp);
            }

            dialog.setContentView(layout);


            return dialog;
        }
    }

    /**
     * Input dialog builder whose buttons report through OnConfirmListener with an InputResult, not
     * through DialogInterface listeners.
     */
    public static class InputDialogBuilder extends BaseBuilder{

        private String message;
        private String hint;
        private String title;
        private OnConfirmListener listener;
        private TextWatcher textWatcher;
        private int titleGravity = Gravity.CENTER;
        private int messageGravity = -1;
        /**
         * -1 means the input type declared in the layout is kept.
         */
        private int inputType = -1;

        public InputDialogBuilder(Context context) {
            super(context);
        }

        public InputDialogBuilder setInputType(int type){
            inputType = type;
            return this;
        }

        public InputDialogBuilder setMessage(String message){
            this.message = message;
            return this;
        }

        public InputDialogBuilder setHint(String hint){
            this.hint = hint;
            return this;
        }

        public InputDialogBuilder setTitle(String title){
            this.title = title;
            return this;
        }

        public InputDialogBuilder setListener(OnConfirmListener listener){
            this.listener = listener;
            return this;
        }


        @Override
        public CustomDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            final CustomDialog dialog = super.create();

            View layout = inflater.inflate(R.layout.dialog_input,null);
            TextView titleTv = (TextView) layout.findViewById(com.galrivex.phsm.R.id.title);
            LinearLayout contentPanel = (LinearLayout) layout.findViewById(R.id.content);

            // Handles the title the same way as the message builder.
            if (TextUtils.isEmpty(title)){
                titleTv.setVisibility(View.GONE);
                contentPanel.setBackgroundResource(R.drawable.shape_dialog_above_section);
                View divider = layout.findViewById(R.id.vContentDivider);
                if (divider != null){
                    divider.setVisibility(View.GONE);
                }
            } else {
                titleTv.setText(title);
                titleTv.setGravity(titleGravity);
            }

            TextView tvMessage = (TextView) layout.findViewById(R.id.message);
            // Unlike the message builder, an empty message string also hides the message line.
            if (TextUtils.isEmpty(message)){
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setText(message);
                tvMessage.setVisibility(View.VISIBLE);
            }
            final EditText editText = (EditText) layout.findViewById(R.id.etInput);

            if (textWatcher != null){
                editText.addTextChangedListener(textWatcher);
            }

            // Setting an input type also limits the field to one line.
            if (inputType != -1){
                editText.setMaxLines(1);
                editText.setInputType(inputType);
            }

            // A null hint clears any hint the layout declared instead of leaving it in place.
            if (hint != null){
                editText.setHint(hint);
            }else {
                editText.setHint("");
            }

            Button btn_positive = (Button) layout.findViewById(R.id.positiveButton);


            // Confirm reports confirmed=true with the field's current text. It does not close the
            // dialog, so the listener closes it through result.dialog once the input is accepted.
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputResult result = new InputResult();
                    result.dialog = dialog;
                    result.confirmed = true;
                    result.text = editText.getText().toString();
                    if (listener != null) {
                        listener.onConfirm(result);
                    }
                }
            });


            Button btn_negative = (Button) layout.findViewById(R.id.negativeButton);

            // Cancel reports confirmed=false and leaves text null, so a listener checks confirmed
            // before reading text.
            btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputResult result = new InputResult();
                    result.dialog = dialog;
                    result.confirmed = false;
                    if (listener != null) {
                        listener.onConfirm(result);
                    }
                }
            });


            dialog.setContentView(layout);


            return dialog;

        }

        /**
         * Value passed to the listener: dialog lets the handler close it, and text is set only on
         * confirm.
         */
        public static class InputResult{
            public CustomDialog dialog;
            public boolean confirmed;
            public String text;
        }

        public static interface OnConfirmListener{
            void onConfirm(InputResult result);
        }
    }

    /**
     * Base of the builders. Its create() only builds an empty themed dialog, which subclasses fill
     * after calling it.
     */
    public static class BaseBuilder{
        protected Context context;

        public BaseBuilder(Context context) {
            this.context = context;
        }

        public CustomDialog create() {

            final CustomDialog dialog = createDialog();


            return dialog;
        }

        /**
         * Every call constructs a new CustomDialog with the CustomDialog style.
         */
        private CustomDialog createDialog(){
            return new CustomDialog(context, R.style.CustomDialog);
        }
    }
}
