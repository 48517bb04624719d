/*
 * Shows an alert dialog whose body is inflated from progress_dialog_layout, keeps that view in
 * mView, and lets callers set the value of its progress bar.
 */
package fr.zenriro.jojol67;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    View mView = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        mView = getActivity().getLayoutInflater().inflate(R.layout.progress_dialog_layout, null);
        builder.setView(mView);

        Dialog dialog = builder.create();
        return dialog;
    }

    /**
     * Only works after onCreateDialog has run, since mView stays null until then.
     */
    public void setProgressBar(int i) {
        ((ProgressBar) (mView.findViewById(R.id.progressBar))).setProgress(i);
    }
}
