/*
 * Hosts interstitial content in a full-screen translucent dialog fragment. Its content view is one
 * empty FrameLayout for subclasses to fill.
 */
package com.calbetor.sdk.core.inner.sdk.ads.interstitial;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dialog without a title over a translucent full-screen background; container is its whole content.
 */
public class BaseInterstitialDialog extends DialogFragment {
    Context context;
    FrameLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The hosting activity, set when the view is made and null before that.
        context = getActivity();
        container = new FrameLayout(context);
        return container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Dismissed while its view was created: there is no dialog left to hold the view.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        // setShowsDialog(false) must come before super, which would otherwise try to set the view
        // as the content of the missing dialog.
        super.onActivityCreated(savedInstanceState);
    }
}
