/*
 * Shows the current user's QR code screen. It reads profile strings from the launching Intent,
 * RSA-encrypts the phone number with the embedded public key, and draws the Base64 ciphertext as a
 * 600x600 QR bitmap. It also loads the avatar from Submint_Url.now_url plus the avatar path when
 * one is given, and shows the nickname and a masked number. Both the back icon and the system back
 * key start My_Index and finish this activity, so this screen is not left on the back stack.
 */
package com.valnorel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.tools.Base64Utils;
import com.tools.MyImageView;
import com.tools.QRCodeUtil;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;

public class My_QRcode extends AppCompatActivity {
    private ImageView imageView46;
    private TextView textView223,textView129;
    private ImageView imageView102;
    private MyImageView imageView47;
    private String CurrentUser;
    private String NickName;
    private String CurrentUseravatar;
    private String internat_CurrentUser;
    private String MyPhoneNumber;
    private String RSA_openssl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag (dark icons on a light bar) only exists from API 23, so older
        // devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.my_qrcode);
        // Changes the default locale for the whole process, so formatting in every later screen is
        // affected as well, not just this one.
        Locale.setDefault(Locale.US);//设置为英语
        imageView47=(MyImageView)findViewById(R.id.imageView47);
        textView223=(TextView)findViewById(R.id.textView223);
        textView129=(TextView)findViewById(R.id.textView129);
        imageView46=(ImageView)findViewById(R.id.imageView46);
        imageView102=(ImageView)findViewById(R.id.imageView102) ;

        Intent intent = getIntent();
        MyPhoneNumber = intent.getStringExtra("MyPhoneNumber");
        CurrentUseravatar=intent.getStringExtra("CurrentUseravatar");
        NickName=intent.getStringExtra("NickName");
        CurrentUser=intent.getStringExtra("CurrentUser");
        internat_CurrentUser=intent.getStringExtra("internat_CurrentUser");
        Bundle bundle = intent.getBundleExtra("bundle");
        bundle.getString("code");
        try {
            // If key parsing or encryption throws, the trace is printed and onCreate still goes on
            // to build the QR image from whatever RSA_openssl holds.
            RSA_openssl = encrypt(MyPhoneNumber, publicKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The QR code holds the Base64 ciphertext text rather than the raw phone number, so a
        // scanner needs the matching private key to read the number.
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(RSA_openssl, 600, 600);
        imageView46.setImageBitmap(bitmap);

        if (CurrentUseravatar!=null) {
            // Plain concatenation with no separator added, so the base URL and the avatar path
            // must already join correctly.
            String pic = Submint_Url.now_url+CurrentUseravatar;
            imageView47.setImageURL(pic);
        }
        if (NickName!=null) {
            textView129.setText(NickName);
        }

        if (CurrentUser!=null && internat_CurrentUser!=null) {
            // Keeps everything except the last 8 characters, puts "****" in place of the next 4,
            // then keeps the last 4. For example, the 11-character "13812345678" becomes "138" +
            // "****" + "5678" = "138****5678". The value needs at least 8 characters for the
            // substrings to be valid.
            textView223.setText(internat_CurrentUser.substring(0,internat_CurrentUser.length() - 8) + "****" + internat_CurrentUser.substring(internat_CurrentUser.length() - 4, internat_CurrentUser.length()));
        }

        //返回主页
        imageView102.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_QRcode.this, My_Index.class);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Base64 text that encrypt decodes and parses as an X.509-encoded RSA public key. It is passed
     * to encrypt as publicKeyStr.
     */
    private String publicKey="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAysLOXlxXGFQUryXUScIsc6LIIz1gFsEZm2sEpy2kkvzlwSUIGoOO5IitUoB0tbhh2JOn+Sfd8gUfRsLWTyabF/Kj2QiTBQV4kVZoQYR6aKOTVdZQiRffqzwE2U3lfEJdoNx5SCQFnOdILZo437C8UAyvWv/2k1oeEkE/VU6AtEL77CuSLJY20ZsUdFQbL9yAHwHD0LieTWpAp5eBQz1GE/2MauV/2f+Gt8YWc8xOWWZWx4RMeQfj2DFyPshOAPBo6UlKysCs3PEsHEbtmgqPih7KnQ1HzA41JisAi+H468udQbjCC8ghaj0Mee48YnnUQyzL0q5wQJ0VS33gsah5fQIDAQAB";
    /**
     * Base64-decodes the key, builds an RSAPublicKey through X509EncodedKeySpec, encrypts the
     * UTF-8 bytes of message with PKCS#1 v1.5 padding, and returns the ciphertext Base64-encoded.
     * PKCS#1 padding is randomized, so the same message gives different output on each call. The
     * message must fit in one RSA block: the modulus length in bytes minus 11.
     */
    public static String encrypt(String message, String publicKeyStr) throws Exception {
        byte[] expPublicByteKeyStr = Base64Utils.decode(publicKeyStr);
        X509EncodedKeySpec expPublicKeySpec = new X509EncodedKeySpec(expPublicByteKeyStr);
        KeyFactory expKeyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKey expPublicKey = (RSAPublicKey) expKeyFactory.generatePublic(expPublicKeySpec);
        Cipher expCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        expCipher.init(Cipher.ENCRYPT_MODE, expPublicKey);
        byte[] encryptedMsg = expCipher.doFinal(message.getBytes("UTF-8"));
        String encryptedMsgEncoded = Base64Utils.encode(encryptedMsg);
        return encryptedMsgEncoded;
    }
    @Override
    public void onBackPressed() {
        // Goes back to My_Index explicitly instead of popping the back stack, matching the back
        // icon's handler.
        Intent intent = new Intent(My_QRcode.this, My_Index.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        // System.gc is only a request; the runtime may ignore it.
        super.onDestroy();
        //内存回收
        System.gc();
    }
}
