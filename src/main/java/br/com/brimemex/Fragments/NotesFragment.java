/*
 * Lists subjects with their grades and lets the host open details for a subject that has no final
 * concept yet. onAttach requires the host to implement OnNotesSelected, keeps it as the listener
 * and loads the list from Notes.getNotes(). onCreateView builds a one-column RecyclerView over
 * that list through NotesAdapter. While binding, CONCEITO_FINAL chooses the second line. Without
 * it, the row shows absences and tapping it passes seven labelled grade strings to the listener.
 * With it, the row shows the attendance percentage and the final concept, and it is not tappable.
 * onResume clears the action bar's up arrow and home button.
 */
package br.com.brimemex.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.brimemex.R;
import br.com.brimemex.data.Notes;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class NotesFragment extends Fragment {

    /**
     * Read live by NotesAdapter for both the item count and binding.
     */
    private ArrayList<JSONObject> notesList = new ArrayList<>();
    private OnNotesSelected mListener;

    /**
     * Each argument arrives already labelled, for example "P1: 7.5", so the receiver can show it
     * unchanged.
     */
    public interface OnNotesSelected{
        void OnNotesSelected(String p1,
                             String p2,
                             String p3,
                             String p4,
                             String subs1,
                             String subs2,
                             String exam
                             );
    }

    public static NotesFragment newInstance() {
        return new NotesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof OnNotesSelected){
            mListener = (OnNotesSelected) context;
        }else{
            throw new ClassCastException(context.toString() + " must implement");
        }

        // Loaded on every attach, and only after the host check passes.
        notesList = Notes.getNotes();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_list, container, false);

        FragmentActivity activity = getActivity();

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        recyclerView.setAdapter(new NotesAdapter(activity));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so the action bar returns to showing no up arrow or home button
        // whenever this list is active again.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setHomeButtonEnabled(false);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nMatery, nAbscences, nPosGraduationNotes;

        private ViewHolder(View itemView) {
            super(itemView);

            nMatery = itemView.findViewById(R.id.notes_matery);
            nAbscences = itemView.findViewById(R.id.notes_abscence);
            nPosGraduationNotes = itemView.findViewById(R.id.notes_posGraduation);

        }

        /**
         * The third TextView is always cleared, so a recycled cell keeps no earlier text in it.
         */
        private void setData(String matery,String abscences) throws IOException {
            nMatery.setText(matery);
            nAbscences.setText(abscences);
            nPosGraduationNotes.setText("");
        }

    }


    class NotesAdapter extends RecyclerView.Adapter<ViewHolder> {

        private LayoutInflater mLayoutInflater;

        public NotesAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.notes_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            if(notesList.get(position) != null){

                String matery = notesList.get(position).optString("DISCIPLINA");
                String abscences = notesList.get(position).optString("FALTAS");
                String fConcept = notesList.get(position).optString("CONCEITO_FINAL");
                String perc = notesList.get(position).optString("PERCENTUAL_PRESENCA");

                // A missing key and an empty value both count as having no final concept. For
                // example, CONCEITO_FINAL "" with FALTAS "4" gives "FALTAS: 4", while
                // CONCEITO_FINAL "A" with PERCENTUAL_PRESENCA "90" gives "Perc. Pres.: 90   C.
                // FINAL:A", with three spaces and no space after the last colon.
                if(fConcept.isEmpty()){
                    abscences = "FALTAS: " + abscences;
                } else {
                    abscences = "Perc. Pres.: " + perc + "   C. FINAL:" + fConcept;
                }

                // Labels are added here, so a missing key still produces the bare label, for
                // example "P3: ". These final locals are captured by the click listener below.
                final String p1 = "P1: " + notesList.get(position).optString("P1");
                final String p2 = "P2: " + notesList.get(position).optString("P2");
                final String p3 = "P3: " + notesList.get(position).optString("P3");
                final String p4 = "P4: " + notesList.get(position).optString("P4");
                final String subs1 = "SUB: " + notesList.get(position).optString("SUB");
                final String subs2 = "SUB 2: " + notesList.get(position).optString("SUB2");
                final String exam = "EXAME: " + notesList.get(position).optString("EX");

                // Only subjects without a final concept get a click listener. A recycled cell
                // loses the listener of the subject it showed before.
                if(fConcept.isEmpty()){
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mListener.OnNotesSelected(p1,p2,p3,p4,subs1,subs2,exam);

                        }
                    });
                } else {
                    holder.itemView.setOnClickListener(null);
                }

                try {
                    holder.setData(matery, abscences);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public int getItemCount()
        {
            return notesList.size();
        }
    }

}
