/*
 * Lists notifications as cards and reports a tapped one to the host activity by its identifier.
 * onAttach loads the list from Notification.getNotification() and requires the host to implement
 * OnNotificationSelected. onCreateView builds a one-column RecyclerView whose NotificationAdapter
 * reads that list. Each bound row shows the message and a start-day line, and a tap sends the
 * row's Aviso value to the listener. The action bar is left unchanged.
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
import br.com.brimemex.data.Notification;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    /**
     * Read live by NotificationAdapter for both the item count and binding.
     */
    private ArrayList<JSONObject> notificationList = new ArrayList<>();
    private OnNotificationSelected mListener;

    public interface OnNotificationSelected{
        /**
         * Receives the tapped row's Aviso field as text, or an empty string if the row lacks that
         * field.
         */
        void OnNotificationSelected(String id);
    }

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The list is loaded before the host check, so the load still happens when the host lacks
        // the callback and attaching then throws.
        notificationList = Notification.getNotification();

        if(context instanceof OnNotificationSelected){
            mListener = (OnNotificationSelected) context;
        }else{
            throw new ClassCastException(context.toString() + " must implement");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_list, container, false);

        FragmentActivity activity = getActivity();

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        recyclerView.setAdapter(new NotificationAdapter(activity));

        return view;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nMessage, nDate;

        private ViewHolder(View itemView) {
            super(itemView);

            nMessage = itemView.findViewById(R.id.notification_description);
            nDate = itemView.findViewById(R.id.notification_date);
        }

        private void setData(String message, String date) throws IOException {
            nMessage.setText(message);
            nDate.setText(date);
        }

    }

    class NotificationAdapter extends RecyclerView.Adapter<ViewHolder> {

        private LayoutInflater mLayoutInflater;

        public NotificationAdapter(Context context) {

            mLayoutInflater = LayoutInflater.from(context);

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.notification_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if(notificationList.get(position) != null){

                String message = notificationList.get(position).optString("Mensagem");
                // For example, DtInicio "12/03" becomes "Dia: 12/03"; a missing key gives "Dia: ".
                String initDay = "Dia: " + notificationList.get(position).optString("DtInicio");
                // Captured as a final local, so the listener keeps the id of the row it was bound
                // for even if the list changes afterwards.
                final String id = notificationList.get(position).optString("Aviso");

                try {
                    holder.setData(message, initDay);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A new listener is set on every bind and replaces the one left from the holder's
                // previous row.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mListener.OnNotificationSelected(id);

                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return notificationList.size();
        }
    }

}
