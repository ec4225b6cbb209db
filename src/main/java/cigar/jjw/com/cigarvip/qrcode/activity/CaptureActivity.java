package cigar.jjw.com.cigarvip.qrcode.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDiscernCamerActivity;

/**
 * 扫一扫: started for a result (its callers hold the CAMERA permission), it takes a photo with the camera
 * app as CigarDiscernCamerActivity does, reads the QR code in it and hands the code's text back under the
 * "qr_scan_result" extra with RESULT_OK. A photo without a code says so and opens the camera again; a
 * cancelled camera ends the scan with no result.
 */
public class CaptureActivity extends AppCompatActivity {
    private static final int REQUEST_TAKE_PHOTO = 1011;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            takePhoto();
        } else {
            String photoPath = savedInstanceState.getString("photoFile");
            if (photoPath != null) {
                photoFile = new File(photoPath);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    private void takePhoto() {
        photoFile = CigarDiscernCamerActivity.capturePhoto(this, "qrscan_", REQUEST_TAKE_PHOTO);
        if (photoFile == null) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        String text = read(BitmapFactory.decodeFile(photoFile.getPath()));
        photoFile.delete();
        if (text == null) {
            Toast.makeText(this, getResources().getString(R.string.text_qrscan_nocode), Toast.LENGTH_LONG).show();
            takePhoto();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("qr_scan_result", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** The text of the QR code in the photo, or null when there is no photo or no code in it. */
    private static String read(Bitmap photo) {
        if (photo == null) {
            return null;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] pixels = new int[width * height];
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
