/*
 * Ends the process when the app's first signing certificate does not match one expected value. The
 * certificate's character string is hashed and compared with a fixed number, and any lookup
 * failure or null along the way returns without acting.
 */
package com.bellanix.pzqz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureChecker {
    public SignatureChecker(){

    }

    /**
     * The package looked up is the context's own, so the check applies to whichever app owns the
     * context.
     */
    public static void verifySignature(Context context) {
        Signature[] signatures = null;
        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        }catch(Exception e){
            //continue
        }

        if(signatures == null){
            return;
        }
        Signature signature = signatures[0];
        if(signature == null){
            return;
        }
        String charsString = signature.toCharsString();
        if(charsString == null){
            return;
        }

        // String.hashCode is a 32-bit value, so this matches the hash of the certificate text, not
        // the full text itself.
        if( charsString.hashCode() == Integer.valueOf("1064545897")){
            return;
        }

        // Unexpected signature: exit the app after a random delay of 2 to 6 seconds
        Handler handler = new Handler(Looper.getMainLooper());
        // nextInt(5) yields 0 to 4, so adding 2 and multiplying by 1000 gives a wait of 2000 to
        // 6000 milliseconds.
        int delay = new Random().nextInt(5)+2;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, delay*1000);
    }
}
