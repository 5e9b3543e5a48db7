/*
 * Lists invoices as cards and reports a tapped invoice to the host activity. onAttach requires the
 * hosting context to implement OnInvoicesSelected, keeps it as the listener and loads the list
 * from Invoices.getInvoices(). onCreateView builds a one-column RecyclerView whose InvoicesAdapter
 * reads that list. Each bound row shows the due date, type, message and value, and a tap hands the
 * row's boleto string to the listener. onResume turns off the action bar's up arrow and home
 * button, which requires the host to be an AppCompatActivity with a support action bar.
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
import br.com.brimemex.data.Invoices;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class InvoicesFragment extends Fragment {

    /**
     * Shared with the adapter, which reads it live for the item count, for binding and for click
     * handling.
     */
    private ArrayList<JSONObject> invoicesList = new ArrayList<>();
    /**
     * Host activity, set in onAttach; it receives the boleto string of a tapped row.
     */
    private OnInvoicesSelected mListener;

    /**
     * Callback the host activity must implement. The argument is the raw "boleto" field of the
     * tapped invoice, or an empty string when that field is absent.
     */
    public interface OnInvoicesSelected{
        void OnInvoicesSelected(String boleto);
    }


    public static InvoicesFragment newInstance(){
        return new InvoicesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the callback fails here on attach, before any row can be
        // bound.
        if(context instanceof OnInvoicesSelected){
            mListener = (OnInvoicesSelected) context;
        }else{
            throw new ClassCastException(context.toString() + " must implement");
        }

        // The list is loaded only after the host passes the check above.
        invoicesList = Invoices.getInvoices();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_list, container, false);

        FragmentActivity activity = getActivity();

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        recyclerView.setAdapter(new InvoicesAdapter(activity));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so whenever this fragment becomes active again the action bar
        // shows neither the up arrow nor the home button.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setHomeButtonEnabled(false);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView iDue, iValue, iType, iMessage;

        private ViewHolder(View itemView) {
            super(itemView);

            iDue = itemView.findViewById(R.id.invoices_due);
            iType = itemView.findViewById(R.id.invoices_type);
            iMessage = itemView.findViewById(R.id.invoices_obs);
            iValue = itemView.findViewById(R.id.invoices_value);

        }

        /**
         * The parameter order (value, due, type, message) differs from the order of the field
         * lookups in the constructor, so callers must pass value first.
         */
        private void setData(String value, String due, String type, String message) throws IOException {
            iDue.setText(due);
            iType.setText(type);
            iMessage.setText(message);
            iValue.setText(value);
        }

    }

    class InvoicesAdapter extends RecyclerView.Adapter<ViewHolder> {

        private LayoutInflater mLayoutInflater;

        public InvoicesAdapter(Context context) {

            mLayoutInflater = LayoutInflater.from(context);

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.invoices_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            if(invoicesList.get(position) != null){

                String due = invoicesList.get(position).optString("vencimento"); //Data de vencimento
                String type = invoicesList.get(position).optString("tipo");
                String value = invoicesList.get(position).optString("valor"); //Valor do boleto
                String message = invoicesList.get(position).optString("mensagem");

                // On a tap, the handler reads "boleto" from the entry at the position this holder
                // was bound to.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mListener.OnInvoicesSelected(invoicesList.get(position).optString("boleto"));

                    }
                });

                try {
                    // Arguments follow setData's order, with value before due, not the order in
                    // which they were read.
                    holder.setData(value, due, type, message);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public int getItemCount() {
            return invoicesList.size();
        }
    }

}
