/*
 * Dialog button handler that only closes the dialog it belongs to, nothing else.
 */
package com.eldazo.scanner.controller;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
