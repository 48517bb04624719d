/*
 * Fills a list with the winners stored under the database's winners node. onCreateView inflates
 * the layout, asks the database for a single read of that node and returns the view at once. When
 * the answer arrives, the listener builds one text line per child and gives them to the list
 * through an adapter, so the list stays empty until then.
 */
package fr.zenriro.jojol67;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The winners, read once from the "winners" database node: one line per child, with its name and
 * its contest, in the node's order.
 */
public class WinnerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_winner, container, false);
        // Final so the anonymous listener can still reach it after onCreateView has returned.
        final ListView listView = view.findViewById(R.id.listWinners);

        FirebaseDatabase.getInstance().getReference().child("winners").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<String> lines = new ArrayList<>();
                for (DataSnapshot winnerSnapshot : dataSnapshot.getChildren()) {
                    String name = (String) winnerSnapshot.child("name").getValue();
                    String concours = (String) winnerSnapshot.child("concours").getValue();
                    // A child missing either field yields null from getValue, which string
                    // concatenation writes out as the word null.
                    lines.add(name + " - " + concours);
                }
                listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // When the read is cancelled, the list gets no adapter; only this warning is
                // logged.
                Log.w("Firebase", "winners:onCancelled", databaseError.toException());
            }
        });

        return view;
    }
}
