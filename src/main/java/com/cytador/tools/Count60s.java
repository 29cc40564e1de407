/*
 * Countdown for a TextView button: it disables the view and shows the whole seconds left on each
 * tick, then restores the given text and re-enables it when finished.
 */
package com.cytador.tools;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class Count60s extends CountDownTimer {

    private final TextView view;
    private final String text;

    public Count60s(TextView view, Context context, long millisInFuture, long countDownInterval, String text) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.text = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        view.setEnabled(false);
        // The value is rounded up to whole seconds: 59001 ms shows "60s" and 1 ms shows "1s", so
        // the label never reads "0s" before onFinish.
        view.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setEnabled(true);
    }
}
