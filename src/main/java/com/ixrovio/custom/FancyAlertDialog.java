/*
 * Builds and shows a custom dialog from the fancy_alert_dialog layout. Callers chain Builder
 * setters to collect the image, texts, colour resources, gravities, listeners and cancelability,
 * then call build. build applies them to the layout, hides every part left empty, wires the
 * buttons and shows the dialog at once. Both listener interfaces receive the tapped view and the
 * dialog, so a handler can close the dialog itself. The two gravity enums wrap
 * android.view.Gravity values and offer only CENTER.
 */
package com.ixrovio.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.wa.status.saver.R;

/**
 * A dialog with an image, a title, a subtitle, a body and up to two buttons. Empty texts are
 * hidden, and so is the negative button when it has no text.
 */
public class FancyAlertDialog {

    /**
     * Runs when the positive button is tapped, before build's click handler dismisses the dialog.
     */
    public interface OnPositiveClicked {
        void OnClick(View view, Dialog dialog);
    }

    /**
     * Runs when the negative button is tapped; the dialog stays open unless the handler dismisses
     * it through the Dialog it receives.
     */
    public interface OnNegativeClicked {
        void OnClick(View view, Dialog dialog);
    }

    /**
     * Gravity for the title, subtitle and body views; its gravity value goes straight to
     * TextView.setGravity.
     */
    public enum TextGravity {
        CENTER(Gravity.CENTER);

        final int gravity;

        TextGravity(int gravity) {
            this.gravity = gravity;
        }
    }

    /**
     * Gravity for the buttons panel, applied to it with LinearLayout.setGravity.
     */
    public enum PanelGravity {
        CENTER(Gravity.CENTER);

        final int gravity;

        PanelGravity(int gravity) {
            this.gravity = gravity;
        }
    }

    public static class Builder {
        private final Activity activity;
        private Drawable image;
        private String title, subTitle, body, positiveText, negativeText;
        // Colour resource ids; 0 keeps the layout's colour.
        private int positiveColor, negativeColor, bodyColor;
        private OnPositiveClicked onPositiveClicked;
        private OnNegativeClicked onNegativeClicked;
        /**
         * All four gravities default to CENTER, so callers only set the ones they want to change.
         */
        private TextGravity titleGravity = TextGravity.CENTER;
        private TextGravity subtitleGravity = TextGravity.CENTER;
        private TextGravity bodyGravity = TextGravity.CENTER;
        private PanelGravity buttonsGravity = PanelGravity.CENTER;
        /**
         * Passed to Dialog.setCancelable; when true, the back key can close the dialog.
         */
        private boolean cancelable = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setImageDrawable(Drawable image) {
            this.image = image;
            return this;
        }

        /**
         * Resolves the resource through AppCompatResources against the activity, so vector
         * drawables also load on older platform versions. It overwrites any drawable given to
         * setImageDrawable; whichever of the two is called last wins.
         */
        public Builder setimageResource(int imageResource) {
            this.image = AppCompatResources.getDrawable(activity, imageResource);
            return this;
        }

        public Builder setTextTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTextSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * Takes a colour resource id, not a colour value. build resolves it with
         * ContextCompat.getColor; the same holds for the positive and negative colours.
         */
        public Builder setBodyColor(int colorRes) {
            this.bodyColor = colorRes;
            return this;
        }

        public Builder setPositiveButtonText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setPositiveColor(int colorRes) {
            this.positiveColor = colorRes;
            return this;
        }

        public Builder setOnPositiveClicked(OnPositiveClicked onPositiveClicked) {
            this.onPositiveClicked = onPositiveClicked;
            return this;
        }

        public Builder setNegativeButtonText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setNegativeColor(int colorRes) {
            this.negativeColor = colorRes;
            return this;
        }

        public Builder setOnNegativeClicked(OnNegativeClicked onNegativeClicked) {
            this.onNegativeClicked = onNegativeClicked;
            return this;
        }

        public Builder setTitleGravity(TextGravity gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder setSubtitleGravity(TextGravity gravity) {
            this.subtitleGravity = gravity;
            return this;
        }

        public Builder setBodyGravity(TextGravity gravity) {
            this.bodyGravity = gravity;
            return this;
        }

        public Builder setButtonsGravity(PanelGravity gravity) {
            this.buttonsGravity = gravity;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Shows the dialog. A positive tap runs its listener and then dismisses the dialog; a
         * negative tap only runs its listener.
         */
        public Dialog build() {
            final Dialog dialog = new Dialog(activity);
            // Removing the title feature must happen before setContentView, because
            // requestWindowFeature throws once content is set. The layout supplies its own title
            // view instead.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.fancy_alert_dialog);
            dialog.setCancelable(cancelable);

            ImageView imageView = dialog.findViewById(R.id.fancy_dialog_image);
            if (image != null) {
                imageView.setImageDrawable(image);
            } else {
                imageView.setVisibility(View.GONE);
            }
            setText((TextView) dialog.findViewById(R.id.fancy_dialog_title), title, titleGravity);
            setText((TextView) dialog.findViewById(R.id.fancy_dialog_subtitle), subTitle, subtitleGravity);
            TextView bodyView = dialog.findViewById(R.id.fancy_dialog_body);
            setText(bodyView, body, bodyGravity);
            // A zero id means no body colour was set, so the layout's colour stays.
            if (bodyColor != 0) bodyView.setTextColor(ContextCompat.getColor(activity, bodyColor));

            LinearLayout buttonsPanel = dialog.findViewById(R.id.fancy_dialog_buttons);
            buttonsPanel.setGravity(buttonsGravity.gravity);

            Button positiveButton = dialog.findViewById(R.id.fancy_dialog_positive);
            // Unlike the negative button, the positive button is shown whatever its text, even
            // when the text is null.
            positiveButton.setText(positiveText);
            if (positiveColor != 0) positiveButton.setBackgroundColor(ContextCompat.getColor(activity, positiveColor));
            // The listener runs before dismiss, so it sees the dialog still open and can read its
            // views.
            positiveButton.setOnClickListener(view -> {
                onPositiveClicked.OnClick(view, dialog);
                dialog.dismiss();
            });

            Button negativeButton = dialog.findViewById(R.id.fancy_dialog_negative);
            // Null or empty text hides the negative button, and in that case no click listener is
            // attached to it.
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setText(negativeText);
                if (negativeColor != 0) negativeButton.setBackgroundColor(ContextCompat.getColor(activity, negativeColor));
                // There is no dismiss here, so the negative handler has to close the dialog itself
                // if it should go away.
                negativeButton.setOnClickListener(view -> onNegativeClicked.OnClick(view, dialog));
            }

            dialog.show();
            return dialog;
        }

        /**
         * Null or empty text sets the view to GONE, so it takes no space in the layout; the
         * gravity is applied only to text that is shown.
         */
        private static void setText(TextView textView, String text, TextGravity gravity) {
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text);
                textView.setGravity(gravity.gravity);
            }
        }
    }
}
