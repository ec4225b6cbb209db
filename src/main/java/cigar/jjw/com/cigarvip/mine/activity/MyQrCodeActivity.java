/*
 * Shows the signed-in user's avatar, nickname, account and mobile next to a QR code that encodes
 * their pkId, and lets them scan another user's code to open that user's home page. setRootView
 * inflates the layout and calls initView, which starts the Glide avatar load, fills the text
 * fields and, once storage write permission is held, builds the JSON payload and renders the code
 * into a PNG under USER_QRCODE_PATH. If permission is missing, onRequestPermissionsResult does the
 * same work when request 200 is granted. The qrString and bitMap_Pic fields are shared with
 * avatarListener, which redraws the code once the avatar bitmap arrives. The scan button starts
 * CaptureActivity for request 11002, and onActivityResult hands the scanned text to
 * GetQrCodeResult.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.utils.PictureUtil;
import cigar.jjw.com.cigarvip.qrcode.QRCodeUtil;
import cigar.jjw.com.cigarvip.qrcode.activity.CaptureActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQrCodeActivity extends BaseActivity {
    private CigarApplication cigarApplication;
    private ImageView img_qrcodehead;
    private TextView tv_qrcodenickname;
    private TextView tv_qrcodeaccount;
    private TextView tv_qrcodemobile;
    private ImageView img_myqrcode;
    /**
     * Folder for the generated code, taken from CigarApplication.USER_QRCODE_PATH; the image file
     * is always path + "/myqr_code.png".
     */
    private String path;
    /**
     * Stays null until storage permission is confirmed, so avatarListener uses it as the signal
     * that the code may be drawn.
     */
    private String qrString;
    /**
     * Avatar bitmap handed to QRCodeUtil.createQRImage; null until a BitmapDrawable is available
     * from the avatar view or from Glide.
     */
    private Bitmap bitMap_Pic;
    private Button btn_gocapture;
    /**
     * Request code for the camera permission asked by the scan button; onRequestPermissionsResult
     * reacts only to 200, so after granting camera access the user has to tap the button again.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_qr_code);
        cigarApplication = (CigarApplication)getApplication();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_myqrcode));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the title back arrow goes through here; the scan button has its own listener.
        if (v.getId() == R.id.title_back) {
            this.finish();
        }
    }

    private void initView(){
        path = CigarApplication.USER_QRCODE_PATH;
        img_qrcodehead = findViewById(R.id.img_qrcodehead);
        // A null, "picUrl" or empty value counts as no avatar and loads the bundled default head
        // instead; both branches crop to a circle and attach avatarListener.
        if (cigarApplication.getUserInfo().getPicUrl() != null && !cigarApplication.getUserInfo().getPicUrl().equals("picUrl") && !cigarApplication.getUserInfo().getPicUrl().equals(""))
        {
            // Skips starting a Glide load when the activity is already destroyed.
            if(!isDestroy(this))
                Glide.with(this).load(cigarApplication.getUserInfo().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.drawable.icon_defaulthead)).listener(avatarListener()).into(img_qrcodehead);
        }else {
            if(!isDestroy(this))
                Glide.with(this).load(getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).listener(avatarListener()).into(img_qrcodehead);
        }
        tv_qrcodenickname = findViewById(R.id.tv_qrcodenickname);
        tv_qrcodenickname.setText(cigarApplication.getUserInfo().getNickName());
        tv_qrcodeaccount = findViewById(R.id.tv_qrcodeaccount);
        tv_qrcodeaccount.setText(cigarApplication.getUserInfo().getAccount());
        tv_qrcodemobile = findViewById(R.id.tv_qrcodemobile);
        tv_qrcodemobile.setText(cigarApplication.getUserInfo().getMobile());
        img_myqrcode = findViewById(R.id.img_myqrcode);
        // Glide has only started loading the avatar at this point, so this drawable may not be the
        // avatar yet. A null drawable leaves bitMap_Pic null until avatarListener sets it and
        // draws the code again.
        BitmapDrawable bitmapDrawable = (BitmapDrawable)img_qrcodehead.getDrawable();
        if(bitmapDrawable != null){
            bitMap_Pic = bitmapDrawable.getBitmap();
        }else{
            bitMap_Pic = null;
        }

        // Request code 200 is matched in onRequestPermissionsResult, which repeats the code
        // generation below once the user grants access.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},200);
        }else {
            PictureUtil.mkdirPictureDirectories();
            // Payload read back by GetQrCodeResult when another user scans this code
            qrString ="{ \"message\": \"focesUser\", \"pkId\": \""+cigarApplication.getUserPkId() +"\"}";
            // The folder and an empty target file are created before createQRImage is given the
            // file path.
            File file = new File(path);
            if(!file.exists()){
                file.mkdirs();
            }
            File myCaptureFile = new File(path+"/myqr_code.png");
            // An existing file is left in place here, whereas the permission callback deletes and
            // recreates it.
            if (!myCaptureFile.exists()){
                try {
                    myCaptureFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Renders a 500 by 500 code; bitMap_Pic is usually still null at this point, so
            // avatarListener redraws it later.
            Bitmap bitmap = QRCodeUtil.createQRImage(qrString, 500, 500, bitMap_Pic, path+"/myqr_code.png");
            img_myqrcode.setImageBitmap(bitmap);
        }
        btn_gocapture = findViewById(R.id.btn_gocapture);
        btn_gocapture.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Runtime permission checks only run from JELLY_BEAN onward; older devices open
                // the scanner directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int hasCameraPermission = ActivityCompat.checkSelfPermission(MyQrCodeActivity.this,
                            Manifest.permission.CAMERA);
                    if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MyQrCodeActivity.this,
                                new String[]{Manifest.permission.CAMERA}, REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                    } else {
                        Intent intent = new Intent(MyQrCodeActivity.this, CaptureActivity.class);
                        // 11002 is the request code onActivityResult looks for to read the scan
                        // result.
                        startActivityForResult(intent, 11002);
                    }
                }else{
                    Intent intent = new Intent(MyQrCodeActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 11002);
                }
            }
        });
    }

    /**
     * Builds the listener shared by both avatar loads so the QR code can be redrawn with the
     * avatar once Glide delivers it.
     */
    private RequestListener<Drawable> avatarListener() {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its normal failure handling, such as
                // showing the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Only a BitmapDrawable yields a bitmap; any other drawable leaves bitMap_Pic
                // unchanged.
                if (resource instanceof BitmapDrawable) {
                    bitMap_Pic = ((BitmapDrawable) resource).getBitmap();
                    // A null qrString means storage permission is not held yet; the permission
                    // callback will draw the code later using the bitmap saved here.
                    if (qrString != null) {
                        img_myqrcode.setImageBitmap(QRCodeUtil.createQRImage(qrString, 500, 500, bitMap_Pic, path+"/myqr_code.png"));
                    }
                }
                // Returning false lets Glide still put the drawable into img_qrcodehead.
                return false;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11002:
                if (resultCode == RESULT_OK) {
                    // Only the scanner request is handled, and only on RESULT_OK, so data is
                    // expected to carry the "qr_scan_result" extra.
                    Bundle bundle = data.getExtras();
                    GetQrCodeResult(bundle.getString("qr_scan_result"));
                }
                break;
        }
        // Every result, whatever its request code, is also forwarded to mTencent when it is set.
        if (CigarApplication.mTencent != null) {
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Parses a scanned payload; for {"message":"focesUser","pkId":"42"} it opens UsersHomeActivity
     * with userPkId "42". Text that is not JSON or lacks either key throws JSONException, which is
     * printed and nothing opens; any other message is ignored.
     */
    public void GetQrCodeResult(String result) {
        try {
            JSONObject json_Data = new JSONObject(result);
            String message = json_Data.getString("message");
            String pkId = json_Data.getString("pkId");
            if(message.equals("focesUser")){
                Intent intent = new Intent(this, UsersHomeActivity.class);
                intent.putExtra("userPkId",pkId);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before the first entry is read.
        if(requestCode == 200 && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            PictureUtil.mkdirPictureDirectories();
            qrString ="{ \"message\": \"focesUser\", \"pkId\": \""+cigarApplication.getUserPkId() +"\"}";
            File file = new File(path);
            if(!file.exists()){
                file.mkdirs();
            }
            File myCaptureFile = new File(path+"/myqr_code.png");
            // Deleting and recreating the file means the image is regenerated from scratch after
            // permission is granted.
            if(myCaptureFile.exists()){
                myCaptureFile.delete();
            }
            try {
                myCaptureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = QRCodeUtil.createQRImage(qrString, 500, 500, bitMap_Pic, path+"/myqr_code.png");
            img_myqrcode.setImageBitmap(bitmap);
        }
        // The superclass is called for every request code after the local handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
