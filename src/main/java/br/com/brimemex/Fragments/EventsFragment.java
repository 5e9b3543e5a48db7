/*
 * Lists events as cards in a single-column RecyclerView. onAttach replaces the list field with
 * what Events.getEvents() returns. onCreateView then builds the RecyclerView with an
 * EventsAdapter, which reads that same field for its count and for each row. Each row turns one
 * JSON object into a title, a start-day line and an end-day line, shown through the inner
 * ViewHolder.
 */
package br.com.brimemex.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.brimemex.R;
import br.com.brimemex.data.Events;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class EventsFragment extends Fragment {

    /**
     * Read directly by EventsAdapter for both getItemCount and binding, so its size and contents
     * decide which rows exist.
     */
    private ArrayList<JSONObject> eventList = new ArrayList<>();

    public static EventsFragment newInstance(){
        return new EventsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs on each attach, so the list holds whatever the data source has at that moment
        // rather than at construction.
        eventList = Events.getEvents();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_list, container, false);

        FragmentActivity activity = getActivity();

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // A GridLayoutManager with a span count of 1 lays the cards out as one vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        recyclerView.setAdapter(new EventsAdapter(activity));

        return view;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView eTitle, eInitDay, eFinalDay;

        private ViewHolder(View itemView) {
            super(itemView);

            eTitle = itemView.findViewById(R.id.event_title);
            eInitDay = itemView.findViewById(R.id.event_initDay);
            eFinalDay = itemView.findViewById(R.id.event_finalDay);
        }

        private void setData(String title, String initDay, String finalDay) throws IOException {
            eTitle.setText(title);
            eInitDay.setText(initDay);
            eFinalDay.setText(finalDay);
        }

    }

    class EventsAdapter extends RecyclerView.Adapter<ViewHolder> {

        private LayoutInflater mLayoutInflater;

        public EventsAdapter(Context context) {

            mLayoutInflater = LayoutInflater.from(context);

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.event_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Null entries are skipped, so no text is set on the holder for that position.
            if(eventList.get(position) != null){

                String title = eventList.get(position).optString("Descricao");
                String initDay = "Dia: " + eventList.get(position).optString("Data_Inicio");
                String finalDay = eventList.get(position).optString("Data_Fim");
                if(!"null".equals(eventList.get(position).optString("Data_Fim"))){
                    finalDay = "Fim: " + finalDay;
                } else {
                    finalDay = "O dia todo";
                }

                try {
                    holder.setData(title, initDay, finalDay);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public int getItemCount() {
            return eventList.size();
        }
    }

}
