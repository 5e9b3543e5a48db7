/*
 * Shows one invoice's bar-code line, holder name and due date, read in onCreate from the shared
 * InvoiceCode holder, so that holder must be filled before the activity starts; MainActivity
 * starts it from invoiceSuccess. One button copies the displayed line to the clipboard and the
 * other closes the screen.
 */
package br.com.brimemex;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.brimemex.data.InvoiceCode;

import org.json.JSONException;

public class InvoiceActivity extends Activity {



    /**
     * Card
     */

    TextView cName;
    TextView cExpire;
    TextView cCode;
    Button cLeave;
    Button cCopy;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        cName = findViewById(R.id.invoice_name);
        cExpire = findViewById(R.id.invoice_expire);
        cCode = findViewById(R.id.invoice_code);
        cLeave = findViewById(R.id.invoice_leave); cLeave.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cCopy = findViewById(R.id.invoice_copy);

        cCopy.setOnClickListener(new Button.OnClickListener(){

            @Override
            public void onClick(View view) {


                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the text the view shows at click time rather than reading InvoiceCode
                // again, so a failed load copies the layout's default text.
                ClipData clip = ClipData.newPlainText("Codigo de barras", cCode.getText().toString());
                clipboard.setPrimaryClip(clip);

            }



        });

        // Each get throws JSONException when its key is absent, so a missing "nome" leaves the
        // code line set but the name and date at their layout defaults.
        try {
            cCode.setText(InvoiceCode.getInvoice().get("linha").toString());
            cName.setText("Nome: " + InvoiceCode.getInvoice().get("nome").toString());
            cExpire.setText("Data de Vencimento: " + InvoiceCode.getInvoice().get("dt_venc").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
