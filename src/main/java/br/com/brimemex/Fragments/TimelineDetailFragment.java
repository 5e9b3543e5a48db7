/*
 * Shows one timeline item in full. The factory stores the image URL, title and description in the
 * argument bundle, and onCreateView reads them back under the same keys into the detail layout.
 */
package br.com.brimemex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.brimemex.R;

import com.squareup.picasso.Picasso;

public class TimelineDetailFragment extends Fragment {
    private static final String ARGUMENT_IMAGE_URL = "image";
    private static final String ARGUMENT_TITLE = "title";
    private static final String ARGUMENT_DESCRIPTION = "description";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment TimelineDetailFragment.
     */
    public static TimelineDetailFragment newInstance(String imageUrl, String title, String description) {
        // Values go through the arguments bundle because Android restores arguments when it
        // re-creates a fragment, while constructor parameters would be lost.
        Bundle args = new Bundle();
        args.putString(ARGUMENT_IMAGE_URL, imageUrl);
        args.putString(ARGUMENT_TITLE, title);
        args.putString(ARGUMENT_DESCRIPTION,description);

        TimelineDetailFragment newsFragment = new TimelineDetailFragment();
        newsFragment.setArguments(args);
        return newsFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timeline_datail, container, false);
        ImageView imageView = view.findViewById(R.id.detail_image);
        TextView titleText = view.findViewById(R.id.detail_title);
        TextView descriptionText = view.findViewById(R.id.detail_description);

        titleText.setText(getArguments().getString(ARGUMENT_TITLE));
        descriptionText.setText(getArguments().getString(ARGUMENT_DESCRIPTION));
        String image = getArguments().getString(ARGUMENT_IMAGE_URL);
        // An empty URL skips the Picasso request and leaves the image view as the layout defines
        // it. Otherwise the image is loaded and resized to 520 by 380 pixels before display.
        if(!image.isEmpty()){
            Picasso.with(getContext()).load(image).resize(520,380).into(imageView);
        }
        return view;
    }
}
