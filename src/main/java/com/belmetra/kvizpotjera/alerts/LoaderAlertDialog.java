/*
 * A Dialog that shows a progress spinner with a caption given at construction. onCreate drops the
 * title bar, inflates the loader layout, puts in the caption, then stretches the window to the
 * full display width with wrap-content height and a transparent background.
 */
package com.belmetra.kvizpotjera.alerts;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belmetra.kvizpotjera.R;

public class LoaderAlertDialog extends Dialog implements View.OnClickListener {

    public Dialog d;
    private ProgressBar spinner;
    private TextView spinnerText;
    private String spinnerTextString;
    private Activity activity;

    public LoaderAlertDialog(Activity a, String spinnerTextString) {
        super(a);
        // Kept until onCreate, which is the only place the caption reaches the TextView.
        this.spinnerTextString = spinnerTextString;
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog_loader);
        spinner = findViewById(R.id.progressBar1);
        spinnerText = findViewById(R.id.spinner_text);
        spinnerText.setText(spinnerTextString);
        resize();
    }

    /**
     * The width comes from the default display's pixel metrics; the transparent background lets
     * only the layout's own drawing show.
     */
    private void resize(){
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        this.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View view) {

    }
}
