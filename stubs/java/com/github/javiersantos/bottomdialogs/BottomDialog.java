// Stand-in for the BottomDialogs library: a dialog at the bottom of the screen with a title, a
// custom view and one positive button.
package com.github.javiersantos.bottomdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomDialog extends Dialog {

    private BottomDialog(Activity activity) {
        super(activity);
    }

    public interface ButtonCallback {
        void onClick(BottomDialog dialog);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private View customView;
        private String positiveText;
        private int positiveBackgroundColorResource;
        private int positiveTextColorResource;
        private boolean autoDismiss = true;
        private ButtonCallback positiveCallback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveBackgroundColorResource(int colorResource) {
            this.positiveBackgroundColorResource = colorResource;
            return this;
        }

        public Builder setPositiveTextColorResource(int colorResource) {
            this.positiveTextColorResource = colorResource;
            return this;
        }

        // With false, the positive button only runs its callback.
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        public BottomDialog show() {
            BottomDialog dialog = new BottomDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // A bare vertical layout built in code stands in for the library's styled layout, so
            // padding, fonts and the button's look differ.
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);

            TextView titleView = new TextView(activity);
            titleView.setText(title);
            layout.addView(titleView);

            if (customView != null) {
                layout.addView(customView);
            }

            Button positive = new Button(activity);
            positive.setText(positiveText);
            if (positiveBackgroundColorResource != 0) {
                positive.setBackgroundColor(activity.getColor(positiveBackgroundColorResource));
            }
            if (positiveTextColorResource != 0) {
                positive.setTextColor(activity.getColor(positiveTextColorResource));
            }
            positive.setOnClickListener(v -> {
                if (positiveCallback != null) {
                    positiveCallback.onClick(dialog);
                }
                if (autoDismiss) {
                    dialog.dismiss();
                }
            });
            layout.addView(positive);

            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            return dialog;
        }
    }
}
