/*
 * Shows the full text of one notification: newInstance stores the description in the argument
 * Bundle, and onCreateView reads it back into the notification_complete TextView.
 */
package br.com.brimemex.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.brimemex.R;

public class NotificationDetailFragment extends Fragment {

    /**
     * Key shared by the write in newInstance and the read in onCreateView.
     */
    private static final String ARGUMENT_DESCRIPTION = "description";

    public static NotificationDetailFragment newInstance(String description) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT_DESCRIPTION, description);
        NotificationDetailFragment fragment = new NotificationDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating the view so we could be able to use findViewById
        View view = inflater.inflate(R.layout.notification_detail, container, false);

        TextView textView = view.findViewById(R.id.notification_complete);

        // This Bundle is set only by newInstance, so the fragment must be created through it for
        // the Bundle to exist.
        Bundle bundle = getArguments();

        textView.setText(bundle.getString(ARGUMENT_DESCRIPTION));

        return view;
    }
}
