/*
 * Shows one slide page: a title in 20sp text and an image that Glide loads from the "drawable"
 * argument string. newInstance builds the fragment and stores the title and drawable in the
 * arguments bundle that onCreateView reads. onDetach then clears the base Fragment's private
 * child-manager field through reflection.
 */
package fr.zenriro.jojol67;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;

public class ScreenSlidePageFragment3 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing a title and an image.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page3, container, false);

        // Set the title view to show the page title.
        TextView texto = rootView.findViewById(R.id.pageText3);
        // The fragment reads its arguments here, so it must be created through newInstance or
        // given an equivalent bundle.
        texto.setText(getArguments().getString("title"));
        texto.setTextSize(20f);
        ImageView icon = rootView.findViewById(R.id.imageView4);
        // Glide loads the string asynchronously and puts the image into the view once it is ready.
        Glide
                .with(getContext())
                .load(getArguments().getString("drawable"))

                .into(icon);


        return rootView;
    }
    public static ScreenSlidePageFragment3 newInstance(String title,String drawable,String description) {
        ScreenSlidePageFragment3 fragmentThird = new ScreenSlidePageFragment3();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("drawable", drawable);
        fragmentThird.setArguments(args);
        return fragmentThird;
    }
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // The field is looked up by name on androidx Fragment and set to null after the normal
            // detach. A missing field or a refused access is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
