/*
 * Takes one photo and turns it into a list of matching cigars. If needed it first asks for the
 * camera permission, then starts the camera app, which writes into a cache file handed over
 * through a FileProvider; that file's path is kept across recreation in the instance state. When
 * the camera comes back OK with a non-empty file, a loading dialog is shown and the file is posted
 * with the user's id and token. The reply either opens the result screen and ends this one, or
 * shows a message (some codes also log the user out); the file is deleted on success and on
 * failure.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.cigar.bean.DiscernCigarTypeBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 拍照识别雪茄: takes a photo with the camera app, sends it to cigar/discernCigar and shows the
 * cigars it matches, each with its match probability, in ShowDescernCigarActivity.
 */
public class CigarDiscernCamerActivity extends BaseActivity {
    /**
     * The two request codes tell the permission callback and the camera result apart, so they must
     * differ.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1010;
    private static final int REQUEST_TAKE_PHOTO = 1011;
    private CigarApplication cigarApplication;
    private Button btn_takephoto;
    /**
     * The file the camera writes into; null before the first shot or when no camera app exists, in
     * which case onActivityResult does nothing.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera opens straight away; after a cancel the button opens it again.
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

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_cigar_discern_camer);
        // The application object supplies the user id and token that discernCigarRequest sends.
        cigarApplication = (CigarApplication) getApplication();
        btn_takephoto = findViewById(R.id.btn_takephoto);
        btn_takephoto.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                takePhoto();
            }
        });
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_discerncigar));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back view is handled; other clicks are ignored.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void takePhoto() {
        // Without the camera permission the request is made and nothing else happens;
        // onRequestPermissionsResult calls takePhoto again once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        // capturePhoto returns null when there is no camera app, which leaves photoFile null.
        photoFile = capturePhoto(this, "discern_", REQUEST_TAKE_PHOTO);
    }

    /**
     * Has the camera app take a photo into a new cache file named after the prefix, and returns that file;
     * returns null, having said so, when there is no camera app.
     */
    public static File capturePhoto(Activity activity, String prefix, int requestCode) {
        // The timestamp makes each shot's name new, e.g. prefix "discern_" and time 12345 give
        // "discern_12345.jpg" in the cache dir.
        File file = new File(activity.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
        // The camera app gets a content Uri with read and write grants, not a file path, because
        // it cannot write into this app's private cache dir directly.
        Uri photoUri = FileProvider.getUriForFile(activity, "cigar.jjw.com.cigarvip.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The file is returned before anything is written to it; it stays empty until the
            // camera saves, which is why the result is checked by length.
            activity.startActivityForResult(intent, requestCode);
            return file;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.text_nocamera), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults array (an interrupted request) counts as a denial and shows
            // the permission message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(this, getResources().getString(R.string.text_camerapermission), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot, a missing file or an empty file is skipped, so only a real photo is
        // uploaded.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK
                && photoFile != null && photoFile.length() > 0) {
            LoadingDialog.LoadingShow(this);
            discernCigarRequest(photoFile);
        }
    }

    //识别雪茄请求
    private void discernCigarRequest(final File file) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        // A multipart "file" part typed image/jpeg under the file's own name, plus "upkId" with
        // the user's id.
        RequestBody fileBody = RequestBody.Companion.create(file, MediaType.Companion.parse("image/jpeg"));
        params.add(new OkHttpUtils.Param("file", file.getName(), fileBody));
        params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/discernCigar", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                // The photo is deleted as soon as any reply arrives, so shots do not pile up in
                // the cache; onFailure does the same.
                file.delete();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 0) {
                        // The matches, best first, each a cigar with picTypeName and score.
                        String resultStr = "{\"data\":" + object.getString("data") + "}";
                        CigarDetailsInfoBean discernCigar = new Gson().fromJson(resultStr, CigarDetailsInfoBean.class);
                        // A null or empty list means nothing was recognised, which shows the
                        // no-match dialog instead of the result screen.
                        if (discernCigar.getData() != null && discernCigar.getData().size() > 0) {
                            Intent intent = new Intent(CigarDiscernCamerActivity.this, ShowDescernCigarActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("descernCigar", discernCigar);
                            bundle.putSerializable("discernCigarType", new DiscernCigarTypeBean());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // This screen ends, so back from the results does not return to it.
                            finish();
                        } else {
                            new AlertDialog.Builder(CigarDiscernCamerActivity.this)
                                    .setTitle(getResources().getString(R.string.dialog_tip))
                                    .setMessage(getResources().getString(R.string.text_nodiscerncigar))
                                    .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    } else if (code == -1) {
                        // Code -1 shows the server's error text, or the generic parameter-error
                        // string when that text is empty.
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarDiscernCamerActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDiscernCamerActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        // Code -3 shows the server's text and then sends the user to log in again.
                        String error = object.getString("error");
                        Toast.makeText(CigarDiscernCamerActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        // Code 1001 shows the user-not-found string.
                        Toast.makeText(CigarDiscernCamerActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        // Code 1015 shows the server's text, or a fixed account-frozen message
                        // when empty, then logs out.
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarDiscernCamerActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDiscernCamerActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    } else {
                        // Any other code is handled like -1.
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CigarDiscernCamerActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CigarDiscernCamerActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is only printed; the loading dialog is already gone, so the
                    // screen just stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A network failure dismisses the dialog, deletes the photo and shows the
                // request-failed string.
                LoadingDialog.LoadingDismiss();
                file.delete();
                Toast.makeText(CigarDiscernCamerActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }
}
