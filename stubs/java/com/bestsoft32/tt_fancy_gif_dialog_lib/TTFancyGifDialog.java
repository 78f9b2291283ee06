// Stand-in for the TTFancyGifDialog library: a plain dialog built in code with an image, a title,
// an optional message and the buttons that were given.
package com.bestsoft32.tt_fancy_gif_dialog_lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TTFancyGifDialog extends Dialog {

    private TTFancyGifDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private String positiveBackground;
        private String negativeBackground;
        private int gifResource;
        private boolean cancellable = true;
        private TTFancyGifDialogListener positiveListener;
        private TTFancyGifDialogListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(String colour) {
            this.positiveBackground = colour;
            return this;
        }

        public Builder setNegativeBtnBackground(String colour) {
            this.negativeBackground = colour;
            return this;
        }

        public Builder setGifResource(int resource) {
            this.gifResource = resource;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder OnPositiveClicked(TTFancyGifDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(TTFancyGifDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        // Builds and shows the dialog.
        public TTFancyGifDialog build() {
            TTFancyGifDialog dialog = new TTFancyGifDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The content is a bare vertical layout built in code, not the library's styled
            // layout, so sizes, fonts and button shapes differ.
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);

            ImageView image = new ImageView(activity);
            // A plain ImageView shows only the first frame of an animated GIF, while the library's
            // dialog plays it, so the picture here stays still.
            image.setImageResource(gifResource);
            layout.addView(image);

            TextView titleView = new TextView(activity);
            titleView.setText(title);
            layout.addView(titleView);

            if (message != null) {
                TextView messageView = new TextView(activity);
                messageView.setText(message);
                layout.addView(messageView);
            }

            LinearLayout buttons = new LinearLayout(activity);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeBackground, negativeListener));
            }
            buttons.addView(button(dialog, positiveText, positiveBackground, positiveListener));
            layout.addView(buttons);

            dialog.setContentView(layout);
            dialog.setCancelable(cancellable);
            dialog.show();
            return dialog;
        }

        private Button button(Dialog dialog, String text, String colour, TTFancyGifDialogListener listener) {
            Button button = new Button(activity);
            button.setText(text);
            if (colour != null) {
                button.setBackgroundColor(Color.parseColor(colour));
            }
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnClick();
                }
                dialog.dismiss();
            });
            return button;
        }
    }
}
