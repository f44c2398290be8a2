/*
 * Builds the no-image mode dialog from its layout through a builder: the setters only store
 * options, and each create call applies them to a new dialog. The three option rows share one
 * click listener, so the caller tells taps apart by the clicked view's id. Night mode recolours
 * the root and the rows, and style 1 docks the window at the bottom with its own animation.
 */
package com.tormetra.publiccode.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tormetra.publiccode.R;

/**
 * The no-image mode choice: images on WiFi only (tv_bottom_image_4g), no images
 * (tv_bottom_image_no) or cancel (tv_no_image_canle). Every tap goes to the builder's listener.
 */
public class ImageModeDialog extends Dialog {

    /**
     * Private, so dialogs are only made through Builder.create.
     */
    private ImageModeDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    public static class Builder {
        private final Context context;
        private int style;
        private boolean nightMode;
        private View.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** 1 shows the dialog as a sheet across the bottom of the screen, else centred. */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /** Dark background with light text. */
        public Builder setNightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ImageModeDialog create() {
            ImageModeDialog dialog = new ImageModeDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_image_mode, null);
            if (nightMode) {
                view.setBackgroundColor(0xFF1F2226);
            }
            // A listener left unset is passed on as null, so the rows then do nothing on tap.
            for (int id : new int[]{R.id.tv_bottom_image_4g, R.id.tv_bottom_image_no, R.id.tv_no_image_canle}) {
                TextView item = view.findViewById(id);
                item.setOnClickListener(listener);
                if (nightMode) {
                    item.setTextColor(0xFFB0B3B8);
                }
            }
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // Full screen width with the height of the content, for both styles.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Any other style, including the default 0, keeps the window's default placement.
            if (style == 1) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.mystyle);
            }
            return dialog;
        }
    }
}
