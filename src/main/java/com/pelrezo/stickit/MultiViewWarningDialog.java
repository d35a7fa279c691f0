/*
 * Builds an alert dialog from the multiviewwarning layout and wires its three buttons to
 * listeners. Each listener stores the user's multi-view choice through Settings and then dismisses
 * this dialog.
 */
package com.pelrezo.stickit;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public final class MultiViewWarningDialog extends AlertDialog
{
    public MultiViewWarningDialog(Context context)
    {
        super(context);
        // The inflated view is kept so the three buttons can be looked up inside it below.
        View view = LayoutInflater.from(context).inflate(R.layout.multiviewwarning, null);
        setView(view);
        setIcon(android.R.drawable.ic_dialog_alert);
        setTitle(R.string.multiViewWarningTitle);

        ((Button) view.findViewById(R.id.btnYes)).setOnClickListener(new MultiViewYesListener(this));
        ((Button) view.findViewById(R.id.btnNo)).setOnClickListener(new MultiViewNoListener(this));
        ((Button) view.findViewById(R.id.btnTry)).setOnClickListener(new MultiViewTryListener(this));
    }
}
