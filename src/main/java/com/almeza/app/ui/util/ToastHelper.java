/*
 * Builds and shows a toast whose whole content is a TextView with white 16sp text, an icon on its
 * left, padding from dimension resources and a custom background. The overloads that take a string
 * resource or omit the flag all pass to the four-argument method. Only showShortToast asks for the
 * short duration.
 */
package com.almeza.app.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.almeza.app.R;

public class ToastHelper {
    /*
    * Methods for showing a styled Toast with an icon
    * */
    public static void showToast(Context context, int iconDrawable, int messageId) {
        // The string resource is resolved here, so the core method always works with plain text.
        showToast(context, iconDrawable, context.getString(messageId), false);
    }

    public static void showToast(Context context, int iconDrawable, String message) {
        showToast(context, iconDrawable, message, false);
    }

    public static void showShortToast(Context context, int iconDrawable, int messageId) {
        showToast(context, iconDrawable, context.getString(messageId), true);
    }

    public static void showToast(Context context, int iconDrawable, String message, boolean showShort) {
        Resources res = context.getResources();
        int padH = res.getDimensionPixelSize(R.dimen.toast_horizontal_padding);
        int padV = res.getDimensionPixelSize(R.dimen.toast_vertical_padding);
        int iconPadding = res.getDimensionPixelSize(R.dimen.toast_drawable_padding);

        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        // Passing 0 for the top, right and bottom slots leaves the icon as the only drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, 0, 0, 0);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setCompoundDrawablePadding(iconPadding);
        textView.setPadding(padH, padV, padH, padV);
        textView.setBackgroundResource(R.drawable.toast_background);
        // The styled TextView becomes the toast's whole view.
        toast.setView(textView);
        // For example, false gives LENGTH_LONG, which is what every overload except showShortToast
        // passes.
        toast.setDuration(showShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.show();
    }
}
