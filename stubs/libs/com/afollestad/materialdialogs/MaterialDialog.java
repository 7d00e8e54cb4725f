/*
 * Stand-in for material-dialogs 0.9 (com.afollestad.materialdialogs): its served build needs the
 * old support library, which no registry serves. Only the Builder calls the app makes: a content
 * text with an optional progress spinner, or a custom layout, on a plain android.app.Dialog.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    MaterialDialog(Builder builder) {
        super(builder.context);
        View view;
        if (builder.customView != 0) {
            view = LayoutInflater.from(builder.context).inflate(builder.customView, null, false);
        } else {
            LinearLayout row = new LinearLayout(builder.context);
            row.setPadding(48, 48, 48, 48);
            if (builder.progress) {
                row.addView(new ProgressBar(builder.context));
            }
            TextView content = new TextView(builder.context);
            content.setText(builder.content);
            if (builder.contentColor != null) {
                content.setTextColor(builder.contentColor);
            }
            row.addView(content);
            view = row;
        }
        setContentView(view);
        if (builder.customView != 0) {
            // a custom view gets the width the library gives a dialog: the screen's, less the frame
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (builder.backgroundColor != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        }
        setCancelable(builder.cancelable);
        setOnCancelListener(builder.cancelListener);
    }

    public static class Builder {
        final Context context;
        CharSequence content;
        Integer contentColor, backgroundColor;
        boolean progress, cancelable = true;
        int customView;
        DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /** indeterminate true shows a spinner; the maximum only matters for a bar, never asked for here */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = indeterminate;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customView = layoutRes;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
