/*
 * Builds an alert dialog with a single email field and passes its two button presses to the
 * hosting activity. onAttach runs before onCreateDialog and stores the host as the listener, so
 * the button handlers can call it.
 */
package fr.zenriro.jojol67;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for the email of a forgotten password. The host activity gets the typed email through
 * onDialogPositiveClick, or onDialogNegativeClick when the dialog is cancelled.
 */
public class ForgottenEmailDialogFragment extends DialogFragment {

    /**
     * Implemented by the hosting activity.
     */
    public interface ForgottenEmailDialogListener {
        /**
         * email is the raw text of the field, neither trimmed nor checked, so it may be empty.
         */
        void onDialogPositiveClick(DialogFragment dialog, String email);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Set in onAttach; both button handlers call it without a null check.
     */
    ForgottenEmailDialogListener mListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with a null parent because setView gives the layout the dialog's own container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_forgotten_email, null);
        final EditText emailEdit = view.findViewById(R.id.editTextForgottenEmail);

        builder.setTitle(R.string.forgotten_email_title)
                .setView(view)
                .setPositiveButton(R.string.forgotten_email_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onDialogPositiveClick(ForgottenEmailDialogFragment.this, emailEdit.getText().toString());
                    }
                })
                .setNegativeButton(R.string.forgotten_email_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the cancel button calls this; closing the dialog with back or a
                        // touch outside does not.
                        mListener.onDialogNegativeClick(ForgottenEmailDialogFragment.this);
                    }
                });

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException when the host activity does not implement the
        // listener.
        mListener = (ForgottenEmailDialogListener) context;
    }
}
