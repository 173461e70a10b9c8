/*
 * Shows a modal privacy-policy notice whose HTML message has tappable links. Accepting dismisses
 * it and records consent in the default shared preferences, which RenreToLib.showConsentForm
 * checks before showing it again. Declining opens the policy page in a browser and leaves the
 * dialog open. Back presses and outside touches cannot close it, so within this class only the
 * accept button dismisses it.
 */
package com.renreto.carrom.multiplayer.alarm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.renreto.carrom.multiplayer.R;

public class ConsentDialog extends Dialog {


    /**
     * Default HTML body used by the one-argument constructor; its anchor tag becomes a clickable
     * link in onCreate.
     */
    private String msg = "We've recently updated our Privacy policy to make it more clear what data we collect and how we use it to improve our services. Please review and updated version of our <a href=\"http://studio.example/privacypolicy.html\">Privacy Policy</a>.";
    private String title = "Privacy policy";

    public ConsentDialog(Context context) {
        super(context);
    }


    /**
     * Replaces both default texts. msg is parsed as HTML, so any markup in it is rendered rather
     * than shown literally.
     */
    public ConsentDialog(Context context, String title, String msg) {
        super(context);
        this.title = title;
        this.msg = msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.consent_layout);
        // Clears the default dialog background, so nothing is drawn behind the layout's own views.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView consentTitle = findViewById(R.id.consentTitle);
        TextView consentMsg = findViewById(R.id.consentMsg);
        consentTitle.setText(title);
        consentMsg.setText(Html.fromHtml(msg));
        consentMsg.setLinksClickable(true);
        // LinkMovementMethod is what makes the link spans from Html.fromHtml respond to taps;
        // setLinksClickable alone does not do this.
        consentMsg.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                dismiss();
                // RenreToLib.showConsentForm reads this default-preferences key, so the form stops
                // showing unless it is forced.
                prefs.edit().putBoolean("consent_accepted", true).apply();
            }
        });
        findViewById(R.id.decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any failure to start the browser, such as no app handling the view intent, is
                // shown as a short toast with the exception message instead of crashing. The
                // dialog stays open either way.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/privacypolicy.html"));
                    getContext().startActivity(browserIntent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        });
    }


}
