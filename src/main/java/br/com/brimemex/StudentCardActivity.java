/*
 * Shows a student card from the "DATA" preferences: name, course, the RA value as text and as an
 * ITF barcode, and the photo decoded from Base64. The barcode path runs through getBitmap, then
 * convertToZXingFormat, then encodeAsBitmap. That last step asks ZXing for a bit matrix, with
 * guessAppropriateEncoding choosing a character-set hint, and paints the matrix into an ARGB
 * bitmap. The logout button clears every stored preference, so MainActivity's verifyLogin finds no
 * name when it resumes.
 */
package br.com.brimemex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class StudentCardActivity extends Activity {

    /**
     * Barcode Code
     */

    private static final int WHITE = 0xFFFFFFFF;
    /**
     * Fully opaque ARGB colors painted for set and unset modules of the barcode matrix.
     */
    private static final int BLACK = 0xFF000000;

    ImageView barcodeImage;

    /**
     * Card
     */

    TextView cName;
    TextView cRa;
    TextView cCourse;
    ImageView cStudentImage;
    Button cLogout;
    Button cCardLeave;

    private SharedPreferences settings;
    private static final String data = "DATA";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.student_card);

        barcodeImage = findViewById(R.id.barcode_image);
        cStudentImage = findViewById(R.id.card_image);
        cName = findViewById(R.id.card_name);
        cCourse = findViewById(R.id.card_course);
        cRa = findViewById(R.id.card_ra);

        settings = getSharedPreferences(data, MODE_PRIVATE);

        String name = settings.getString("NAME", "");
        String ra = settings.getString("RA", "");
        String photo = settings.getString("PHOTO", "");
        String course = settings.getString("COURSE", "");

        cRa.setText(ra);
        cName.setText(name);

        cCourse.setText(course);

        // Pad to an even number of digits for the ITF barcode
        String result = ra;

        // ITF encodes digits in pairs and needs an even count, so "12345" becomes "012345"; an
        // empty value has length 0 and is left unchanged.
        if ((result.length() % 2) != 0) {
            // The int 0 is concatenated as the character "0", giving a string, not a sum.
            result = 0 + result;
        }


        // 128 selects ITF in convertToZXingFormat; 400 by 50 is the requested size. ZXing's
        // one-dimensional writers widen it if the code needs more pixels. A null result leaves the
        // image view empty.
        barcodeImage.setImageBitmap(getBitmap(result, 128, 400, 50));

        /*
          Convert string to encoded Bitmap
         */

        byte[] imageAsBytes = Base64.decode(photo, Base64.DEFAULT);

        // decodeByteArray returns null when the bytes are not an image, for example an empty photo
        // string, and the view then shows nothing.
        Bitmap bImage = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        cStudentImage.setImageBitmap(bImage);

        cCardLeave = findViewById(R.id.card_leave);
        cCardLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cLogout = findViewById(R.id.card_logout);
        cLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear removes every key in the file, including RA and PASSWORD; commit writes
                // before finish, so MainActivity.onResume sees an empty NAME.
                settings = getSharedPreferences(data, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.clear();
                editor.commit();
                finish();
            }
        });

    }

    /**
     * Returns null for null input, when encoding throws WriterException, or when encodeAsBitmap
     * itself returns null, so callers must accept a null bitmap.
     */
    public static Bitmap getBitmap(String contentsToEncode, int selectedBarcodeFormat, int desiredWidth, int desiredHeight) {
        if (contentsToEncode == null) {
            return null;
        }
        BarcodeFormat format = convertToZXingFormat(selectedBarcodeFormat);
        Bitmap bitmapresult = null;
        try {
            bitmapresult = encodeAsBitmap(contentsToEncode, format, desiredWidth, desiredHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmapresult;
    }

    /**
     * Maps the numeric codes to ZXing formats; any other value, such as 0, falls to CODE_128.
     */
    private static BarcodeFormat convertToZXingFormat(int selectedBarcodeFormat) {
        switch (selectedBarcodeFormat) {
            case 8:
                return BarcodeFormat.CODABAR;
            case 2:
                return BarcodeFormat.CODE_39;
            case 4:
                return BarcodeFormat.CODE_93;
            case 1:
                return BarcodeFormat.CODE_128;
            case 64:
                return BarcodeFormat.EAN_8;
            case 32:
                return BarcodeFormat.EAN_13;
            case 128:
                return BarcodeFormat.ITF;
            case 512:
                return BarcodeFormat.UPC_A;
            case 1024:
                return BarcodeFormat.UPC_E;
            default:
                /* default to code128 */
                return BarcodeFormat.CODE_128;
        }
    }

    private static Bitmap encodeAsBitmap(
            String contentsToEncode, BarcodeFormat format, int desiredWidth, int desiredHeight) throws WriterException {

        // Hints stay null when every character is at most 0xFF, leaving the writer's default
        // character set.
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        //Get Bit matrix of contentsToEncode
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // ZXing throws IllegalArgumentException for content the format cannot encode, such as
            // letters in ITF, and that becomes a null bitmap.
            result = writer.encode(contentsToEncode, format, desiredWidth, desiredHeight, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major layout: the module at column x, row y goes to index y * width + x, so with
        // width 400, row 2 column 5 is index 805.
        int[] pixels = new int[width * height];
        int offset = 0;
        //save matrix values to array for bitmap
        for (int y = 0; y < height; y++) {
            offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //save array as bitmap
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    private static String guessAppropriateEncoding(CharSequence contents) {
        // Use UTF-8 only when a character lies outside ISO-8859-1
        for (int i = 0; i < contents.length(); i++) {
            // Any character above 0xFF, such as U+0142, selects UTF-8; otherwise null is returned
            // and no hint is set.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }


}
