/*
 * Dialog button listener that closes its own dialog and does nothing else.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
