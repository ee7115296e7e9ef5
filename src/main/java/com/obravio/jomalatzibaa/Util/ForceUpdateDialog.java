/*
 * Asks the user to update the app in a dialog that back presses and outside taps cannot close. The
 * yes button calls listener.updateApp, and the no button dismisses the dialog.
 */
package com.obravio.jomalatzibaa.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravio.jomalatzibaa.R;

public class ForceUpdateDialog extends Dialog {
    ForceUpdateListener listener;
    String text;
    LinearLayout update;
    TextView no, yes;
    RelativeLayout retry;


    public ForceUpdateDialog(Context context, ForceUpdateListener _listener) {
        super(context);
        listener = _listener;
        // Set in the constructor so it applies before the dialog is shown; only the no button's
        // dismiss closes it.
        setCancelable(false);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_update_dialog);
        update = findViewById(R.id.update);
        yes = findViewById(R.id.yes_up);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss the dialog, so it stays open unless the listener closes it or
                // leaves the screen.
                listener.updateApp();
            }
        });
        no = findViewById(R.id.no_up);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public interface ForceUpdateListener {
        void updateApp();
    }

}
