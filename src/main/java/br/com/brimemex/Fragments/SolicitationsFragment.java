/*
 * Lets the user pick one solicitation from a list loaded on attach, shows its price, and posts the
 * choice together with an RA read from shared preferences. The spinner is filled from the list's
 * "Descricao" values in list order, so a spinner position is also an index into the list for both
 * the price display and the send button. Sending opens a progress dialog. The service then calls
 * back into this fragment, which shows a success or failure alert and closes that dialog. A nested
 * adapter and view holder bind the same list to RecyclerView rows.
 */
package br.com.brimemex.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.brimemex.R;
import br.com.brimemex.data.Solicitations;
import br.com.brimemex.services.SolicitationsCallback;
import br.com.brimemex.services.SolicitationsService;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class SolicitationsFragment extends Fragment implements SolicitationsCallback {
    /**
     * Name of the private preferences file read when sending; its "RA" key supplies the third
     * argument to postSolicitation.
     */
    private static final String data = "DATA";
    /**
     * Solicitations as JSON objects, replaced on attach and read by index from the spinner
     * listener, the send button and the nested adapter.
     */
    private ArrayList<JSONObject> solicitationsList = new ArrayList<JSONObject>();
    private SharedPreferences settings;
    /**
     * Progress dialog of the latest send. Both send callbacks dismiss it, so they rely on the
     * click handler having assigned it first.
     */
    private ProgressDialog dialog;
    private TextView sPriceText;

    public static SolicitationsFragment newInstance() {
        return new SolicitationsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Loaded here so the list is ready before onCreateView builds the spinner from it.
        solicitationsList = Solicitations.getSolicitations();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.solicitation, container, false);

        final ArrayList<String> descriptions = new ArrayList<String>();

        // Adds one description per entry in list order. optString gives an empty string for an
        // entry without "Descricao", so positions stay aligned with the list.
        for(int i = 0; i < solicitationsList.size(); i++){
            descriptions.add(solicitationsList.get(i).optString("Descricao"));
        }

        // Spinner listing the available solicitations
        final Spinner spinner = view.findViewById(R.id.solicitation_spinner);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, descriptions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        spinner.setAdapter(arrayAdapter);
        // Show the price of the selected solicitation
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedView, int i, long l) {
                sPriceText = view.findViewById(R.id.solicitation_price);
                JSONObject solicitation = solicitationsList.get(i);
                // optInt gives 0 when "Valor" is missing or not numeric, and 0 falls to the empty
                // text below. For example, Valor 50 shows "O valor de R$50,00 será cobrado…", and
                // the fixed ",00" shows only whole reais.
                int price = solicitation.optInt("Valor");
                if(price > 0){
                    sPriceText.setText("O valor de R$" + price + ",00 será cobrado em sua próxima mensalidade");
                }else{
                    sPriceText.setText("");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        Button send = view.findViewById(R.id.solicitation_enter);

        send.setOnClickListener(new View.OnClickListener(){
            public void onClick(final View clickedView) {
                // The spinner's selected position is used directly as the index into
                // solicitationsList. With an empty list nothing is selected and nothing is sent.
                if (spinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    return;
                }
                // The "Servico" and "Descricao" of the selected entry become the first two
                // arguments of postSolicitation.
                String service = solicitationsList.get(spinner.getSelectedItemPosition()).optString("Servico");
                String description = solicitationsList.get(spinner.getSelectedItemPosition()).optString("Descricao");
                settings = getActivity().getSharedPreferences(data, Context.MODE_PRIVATE);
                // Falls back to an empty RA when the preference was never stored.
                String RA = settings.getString("RA", "");
                // The request is started before the progress dialog exists. The callbacks below
                // dismiss the dialog stored in this field.
                new SolicitationsService(SolicitationsFragment.this).postSolicitation(service, description, RA);
                dialog = new ProgressDialog(view.getContext());
                dialog.setMessage("Enviando solicitação...");
                dialog.show();

            }
        });

        return view;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private Spinner sSolicitationItems;
        private Button sSolicitate;

        private ViewHolder(View itemView) {
            super(itemView);
            sSolicitationItems = itemView.findViewById(R.id.solicitation_spinner);
            sSolicitate = itemView.findViewById(R.id.solicitation_enter);
        }

        private void setData(String sNames) throws IOException {

        }
    }

    /**
     * Adapter over solicitationsList that inflates event_cell rows. getItemCount reads the list
     * size on each call.
     */
    class SolicitationsAdapter extends RecyclerView.Adapter<ViewHolder> {

        private LayoutInflater mLayoutInflater;

        public SolicitationsAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.event_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A null entry is skipped, and its row keeps whatever the inflated layout or an
            // earlier bind left in it.
            if (solicitationsList.get(position) != null) {
                String descData = solicitationsList.get(position).optString("Descricao");
                String startDateData = "Dia: " + solicitationsList.get(position).optString("Data_Inicio");
                String endDateData = solicitationsList.get(position).optString("Data_Fim");
                if(solicitationsList.get(position).optString("Data_Fim") != "null"){
                    endDateData = "Fim: " + endDateData;
                }
                try {
                    holder.setData(descData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            return solicitationsList.size();
        }
    }

    @Override
    public void solicitationFailure(Exception e) {
        // On failure the progress dialog is dismissed and an alert tells that nothing was sent.
        new AlertDialog.Builder(getContext())
                .setTitle("Ops! \ud83d\ude25")
                .setMessage("Não foi possível enviar sua solicitação. Tente novamente.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
        dialog.dismiss();
    }

    /**
     * Accepts a list from the service but leaves solicitationsList unchanged.
     */
    @Override
    public void solicitationSuccess(ArrayList<JSONObject> list) {

    }

    /**
     * Shows the success alert and closes the progress dialog. The flag argument is not read, so
     * either value produces the same alert.
     */
    @Override
    public void solicitationsSendSuccess(Boolean sucess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle("Sucesso")
                .setMessage("Sua solicitação foi enviada com sucesso!")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info);
        builder.show();
        dialog.dismiss();
    }
}
