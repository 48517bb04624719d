/*
 * Builds an alert dialog with the contest rules' title and text, which the user closes with its
 * single OK button.
 */
package fr.zenriro.jojol67;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows the contest rules, closed with its OK button.
 */
public class RulesDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The OK button has no listener, so its only effect is the dialog's own dismissal when it
        // is clicked.
        builder.setTitle(R.string.rules_title)
                .setMessage(R.string.rules_text)
                .setPositiveButton("OK", null);
        return builder.create();
    }
}
