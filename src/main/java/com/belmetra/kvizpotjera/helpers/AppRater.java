package com.belmetra.kvizpotjera.helpers;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.belmetra.kvizpotjera.R;

/**
 * Counts the main menu's starts and, from the LAUNCHES_UNTIL_PROMPT-th on, offers to rate the app.
 */
public class AppRater {
    private static final String APP_PNAME = "com.belmetra.kvizpotjera";
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * Called at each start of MainActivity, with the activity as context, since the dialog needs
     * a window. "Never" and "Yes" stop the prompt for good; "Later" starts the count again.
     */
    public static void app_launched(Context context) {
        SharedPreferences pre = context.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        if (pre.getBoolean("dont_show_again", false))
            return;
        int launchCount = pre.getInt("launch_count", 0) + 1;
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt("launch_count", launchCount);
        editor.apply();
        if (launchCount >= LAUNCHES_UNTIL_PROMPT)
            showRateDialog(context, pre);
    }

    private static void showRateDialog(final Context context, final SharedPreferences pre) {
        final Dialog customDialogReview = new Dialog(context);
        customDialogReview.setContentView(R.layout.custom_dialog_review);
        Button btnYes = (Button) customDialogReview.findViewById(R.id.btnYes);
        Button btnNo = (Button) customDialogReview.findViewById(R.id.btnNo);
        Button btnNever = (Button) customDialogReview.findViewById(R.id.btnNever);
        btnYes.setText(context.getResources().getString(R.string.rate_app_yes_txt));
        btnNo.setText(context.getResources().getString(R.string.rate_app_later_txt));
        btnNever.setText(context.getResources().getString(R.string.btn_not_show_again_txt));

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pre.edit().putBoolean("dont_show_again", true).apply();
                try {
                    // The store app's market URI first, the web page when no app handles it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME)));
                }
                customDialogReview.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pre.edit().putInt("launch_count", 0).apply();
                customDialogReview.dismiss();
            }
        });
        btnNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pre.edit().putBoolean("dont_show_again", true).apply();
                customDialogReview.dismiss();
            }
        });

        // A failed show leaves the menu as it is.
        try {
            customDialogReview.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogReview.setCancelable(false);
            customDialogReview.show();
        } catch (Exception e) {
        }
    }
}
