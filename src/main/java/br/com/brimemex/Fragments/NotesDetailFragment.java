/*
 * Shows the grade details of one subject from seven strings passed in at creation. newInstance
 * stores each string in the fragment's argument Bundle under its own key. onCreateView reads them
 * back and puts each into the matching TextView of the notes_detail layout. Because the values
 * live in the arguments rather than in fields, the framework restores them when it recreates the
 * fragment.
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

public class NotesDetailFragment extends Fragment {

    /**
     * Bundle keys. Each is written once in newInstance and read once in onCreateView, so each pair
     * must use the same constant.
     */
    private static final String ARGUMENT_P1   = "P1";
    private static final String ARGUMENT_P2   = "P2";
    private static final String ARGUMENT_P3   = "P3";
    private static final String ARGUMENT_P4   = "P4";
    private static final String ARGUMENT_SUBS1   = "SUBS1";
    private static final String ARGUMENT_SUBS2   = "SUBS2";
    private static final String ARGUMENT_EXAM   = "EXAM";

    /**
     * Each string is shown exactly as given, so any label such as "P1: " must already be part of
     * it. Swapping two arguments swaps which TextView shows them.
     */
    public static NotesDetailFragment newInstance(String p1, String p2, String p3, String p4, String subs1, String subs2, String exam) {

        Bundle args = new Bundle();
        args.putString(ARGUMENT_P1, p1);
        args.putString(ARGUMENT_P2, p2);
        args.putString(ARGUMENT_P3, p3);
        args.putString(ARGUMENT_P4, p4);
        args.putString(ARGUMENT_SUBS1, subs1);
        args.putString(ARGUMENT_SUBS2, subs2);
        args.putString(ARGUMENT_EXAM, exam);

        NotesDetailFragment fragment = new NotesDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notes_detail, container, false);

        TextView textP1 = view.findViewById(R.id.notesdetail_p1);
        TextView textP2 = view.findViewById(R.id.notesdetail_p2);
        TextView textP3 = view.findViewById(R.id.notesdetail_p3);
        TextView textP4 = view.findViewById(R.id.notesdetail_p4);
        TextView textSubs1 = view.findViewById(R.id.notesdetail_subs1);
        TextView textSubs2 = view.findViewById(R.id.notesdetail_subs2);
        TextView textExam = view.findViewById(R.id.notesdetail_exam);

        // This Bundle exists only if the fragment was created through newInstance, which is where
        // it is set.
        Bundle bundle = getArguments();

        textP1.setText(bundle.getString(ARGUMENT_P1));
        textP2.setText(bundle.getString(ARGUMENT_P2));
        textP3.setText(bundle.getString(ARGUMENT_P3));
        textP4.setText(bundle.getString(ARGUMENT_P4));
        textSubs1.setText(bundle.getString(ARGUMENT_SUBS1));
        textSubs2.setText(bundle.getString(ARGUMENT_SUBS2));
        textExam.setText(bundle.getString(ARGUMENT_EXAM));

        return view;
    }
}
