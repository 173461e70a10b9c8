/*
 * A yes/no dialog that also shows a native ad, bound when the dialog is created, and reports the
 * player's choice to an ExitListener. Both buttons close the dialog before they notify the
 * listener, and the back key takes the "no" path.
 */
package com.renreto.carrom.multiplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.multiplayer.NativeAdLoader;
import com.renreto.carrom.multiplayer.R;

public class ExitDialog extends Dialog {

    private final NativeAd nativeAd;
    private final ExitListener listener;
    private final CarromGame game;

    /**
     * The ad is only stored here. It is bound to its view in onCreate, once the layout exists.
     */
    public ExitDialog(@NonNull Context context, NativeAd nativeAd, ExitListener exitListener) {
        super(context,R.style.MyDialog);
        this.nativeAd = nativeAd;
        this.listener = exitListener;
        game = (CarromGame) Gdx.app.getApplicationListener();
    }

    /**
     * Each click makes exactly one callback. The listener may be null, in which case the dialog
     * just closes.
     */
    public interface ExitListener{
        public void onYes();
        public void onNo();
    }

    /**
     * The view argument is never read, so onBackPressed can pass null.
     */
    private void onNoClicked(View view) {
        dismiss();
        if(listener!=null){
            listener.onNo();
        }
    }

    private void onYesClicked(View view) {
        // Dismissing before the callback means the listener runs with the dialog already gone, so
        // it can open another window or finish the activity.
        dismiss();
        if(listener!=null){
            listener.onYes();
        }
    }

    @Override
    public void onBackPressed() {
        onNoClicked(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_layout);

        // findViewById only finds views after setContentView, so this order is required.
        NativeAdView nativeAdView = findViewById(R.id.unifiedAdView);

        NativeAdLoader.populateUnifiedNativeAdView(nativeAd, nativeAdView);
        TextView yes = findViewById(R.id.yes );
        TextView no = findViewById(R.id.no);

        yes.setOnClickListener(this::onYesClicked);
        no.setOnClickListener(this::onNoClicked);
    }
}
