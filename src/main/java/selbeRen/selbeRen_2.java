/*
 * Saves data from the web page to a file the user picks in the system create-document dialog,
 * either as text with a custom MIME type or as a PNG decoded from Base64. execute stores the data
 * in a field and launches the picker with a request code. onActivityResult matches that code and,
 * once the user confirms a location, writes the stored data to the returned URI on the UI thread.
 * Both actions share the stored data, so only the latest request's content is kept until a result
 * arrives.
 */
package selbeRen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class selbeRen_2 extends CordovaPlugin {
    /**
     * These codes tell the two pickers apart in onActivityResult, so they must differ.
     */
    private static final int WRITE_REQUEST_CODE = 101;
    private static final int WRITE_REQUEST_CODE_PNG = 102;
    /**
     * Holds the pending content between launching the picker and receiving its result; each new
     * request overwrites it.
     */
    private String textToSave;

    private void createFile(String fileName, String saveText)
    {
        this.textToSave = saveText;

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/tfe2save");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        // Passing this as the callback plugin sends the picker's result to this class's
        // onActivityResult.
        this.cordova.startActivityForResult(this, intent, WRITE_REQUEST_CODE);
    }

    private void createFilePNG(String fileName, String saveText)
    {
        this.textToSave = saveText;

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        this.cordova.startActivityForResult(this, intent, WRITE_REQUEST_CODE_PNG);
    }

    /**
     * OutputStreamWriter uses the platform default encoding, and closing the writer also closes
     * the underlying stream. An IOException is only printed and never reaches the page.
     */
    private void writeInFile(Uri uri, String s) {
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    OutputStream outputStream = selbeRen_2.this.cordova.getContext().getContentResolver().openOutputStream(uri);
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
                    bufferedWriter.write(s);

                    bufferedWriter.flush();
                    bufferedWriter.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void writeInFilePNG(Uri uri, String s) {
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    OutputStream outputStream = selbeRen_2.this.cordova.getContext().getContentResolver().openOutputStream(uri);

                    // The pending content must be Base64 image data. For example, a Base64 JPEG
                    // decodes to a bitmap and is re-encoded as PNG, while bytes that are not an
                    // image give a null bitmap, so nothing is written.
                    byte[] decodedBytes = Base64.decode(textToSave, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

                    if (bitmap != null) {
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    } else {
                        Log.e("thefinalearth2", "could not read bitmap image");
                    }

                    outputStream.flush();
                    outputStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if(action.equals("createFile")) {
            String fileName = args.getString(0);
            String saveText = args.getString(1);

            this.createFile(fileName, saveText);
            return true;
        }
        else if(action.equals("createFilePNG")) {
            String fileName = args.getString(0);
            String saveText = args.getString(1);

            this.createFilePNG(fileName, saveText);
            return true;
        }

        // Returning false makes Cordova fail the call as an invalid action.
        return false;

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a missing URI writes nothing and leaves textToSave in place until
        // the next request replaces it.
        if (requestCode == WRITE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri currentUri = data.getData();
                    writeInFile(currentUri, textToSave);
                }
            }
        } else if(requestCode == WRITE_REQUEST_CODE_PNG) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri currentUri = data.getData();
                    writeInFilePNG(currentUri, textToSave);
                }
            }
        }
    }

}
