/*
 * Turns a user's contact data, or a caller-supplied string, into a 200-pixel QR code bitmap
 * through QRGEncoder. The user overload formats the name, mobile number and email as MECARD text,
 * logs it and encodes it the same way as the string overload.
 */
package utils.qrcode;

import android.graphics.Bitmap;
import android.util.Log;

import androidmads.library.qrgenearator.QRGEncoder;

import com.google.zxing.WriterException;

import models.user.UserModel;

public class QRCodeController {
    public Bitmap generate(UserModel user){
        Bitmap bitmap=null;
        Log.d("QRCODE", makeContact(user));
        QRGEncoder qrgEncoder = new QRGEncoder(makeContact(user), null, "TEXT_TYPE", 200);
        try {
            bitmap = qrgEncoder.encodeAsBitmap();
        } catch (WriterException e) {
            Log.v("QRCODE", e.toString());
        }

        // Null when encoding threw a WriterException, so callers must check before displaying it.
        return bitmap;
    }
    public Bitmap generate(String vCard){
        Bitmap bitmap=null;
        Log.d("QRCODE", vCard);
        QRGEncoder qrgEncoder = new QRGEncoder(vCard, null, "TEXT_TYPE", 200);
        try {
            bitmap = qrgEncoder.encodeAsBitmap();
        } catch (WriterException e) {
            Log.v("QRCODE", e.toString());
        }
        return bitmap;
    }

    public String makeContact(UserModel user){
        // ADR is always empty, and a null field is formatted as the text null.
        return String.format("MECARD:N:%s;ADR:;TEL:%s;EMAIL:%s;",
                user.getNome(),user.getCelular(),user.getEmail());
    }

}
