/*
 * Inflates a layout holding a SwipeMenuListView and keeps a reference to that list. Other code
 * reaches the list through getListView, which returns null until onCreateView has run.
 */
package fr.zenriro.jojol67;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class VideoFragment extends Fragment {

    SwipeMenuListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        listView = view.findViewById(R.id.listView1);
        return view;
    }

    public SwipeMenuListView getListView() {
        return listView;
    }


}
