/*
 * Lets the signed-in user replace their avatar. It shows the current picture and offers a popup
 * with two sources, each of which produces a file at IMAGE_FILE_LOCATION. A gallery or camera pick
 * goes through Matisse and then a square crop; the other source, SelectHeadPicActivity, writes its
 * PNG straight to that path. onActivityResult previews the file and shows the upload button only
 * if the file exists. uploadHeadPic posts the file and passes the returned URL to
 * updatePersonalRequest, which stores the new user info in CigarApplication; files gathered along
 * the way are deleted in onDestroy.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserHeadUrlBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.GlideImageEngine;
import cigar.jjw.com.cigarvip.homepage.util.UploadPicUtil;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.bean.CropBean;
import cigar.jjw.com.cigarvip.mine.utils.AppUtils;
import cigar.jjw.com.cigarvip.mine.utils.PhotoPopupWindow;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeHeadPicActivity extends BaseActivity {
	private ImageView user_bigheadpic;

	private Button btn_update;
	private Button btn_uploadpic;
	/**
	 * Target path for the new picture, rebuilt with a fresh name each time ChangeHeadPic runs. The
	 * crop, SelectHeadPicActivity, the preview, the upload-button check and uploadHeadPic all read
	 * it, so it must be set before any of them run.
	 */
	public String IMAGE_FILE_LOCATION;
	private CigarApplication cigarApplication;
	PhotoPopupWindow mPhotoPopupWindow;
	/**
	 * Request codes: 103 for the crop, 104 for SelectHeadPicActivity (also compared against its
	 * result code), 2 for Matisse and 101 for the permission request.
	 */
	private final int REQUEST_CODE_CROP = 103;
	public final int REQUEST_IMAGE_SELECT = 104;
	private final int REQUEST_IMAGE = 2;
	public final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
	private List<File> localPicFiles = new ArrayList<>(); // 待删除的本地图片文件
	/**
	 * The type of the picture at IMAGE_FILE_LOCATION: the crop writes JPEG, SelectHeadPicActivity
	 * writes PNG.
	 */
	private String headPicType = "image/jpeg";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setRootView() {
		// The layout and the application reference must be in place before initView, which reads
		// the current user's picUrl from the application.
		super.setRootView();
		setContentView(R.layout.activity_change_head_pic);
		cigarApplication = (CigarApplication) this.getApplication();
		initView();
	}

	@Override
	protected void initWidght() {
		super.initWidght();
		setTitleName(getResources().getString(R.string.text_personaldata));
		setTitleBack(true, 0);

	}

	@Override
	public void onClick(View v) {
		// Only the title back view is handled here; the two buttons have their own listeners set
		// in initView.
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}

	private void initView() {
		user_bigheadpic = findViewById(R.id.user_bigheadpic);
		btn_update = findViewById(R.id.btn_update);
		btn_uploadpic = findViewById(R.id.btn_uploadpic);
		btn_uploadpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadingDialog.LoadingShow(ChangeHeadPicActivity.this);
				uploadHeadPic();
			}
		});

		// Stays hidden until onActivityResult finds a file at IMAGE_FILE_LOCATION.
		btn_uploadpic.setVisibility(View.GONE);
		if (!isDestroy(this)) {
			// The literal "picUrl" and the empty string are treated like null, so the default head
			// icon is shown for them. Both branches draw the picture cropped to a circle.
			if (cigarApplication.getUserInfo().getPicUrl() != null && !cigarApplication.getUserInfo().getPicUrl().equals("picUrl")
					&& !cigarApplication.getUserInfo().getPicUrl().equals("")) {
				Glide.with(this).load(cigarApplication.getUserInfo().getPicUrl())
						.apply(RequestOptions.bitmapTransform(new CircleCrop()))
						.into(user_bigheadpic);
			} else {
				Glide.with(this).load(getResources().getDrawable(R.drawable.icon_defaulthead))
						.apply(RequestOptions.bitmapTransform(new CircleCrop()))
						.into(user_bigheadpic);
			}
		}

		// Each press runs ChangeHeadPic, which builds a new target path before the popup opens.
		btn_update.setOnClickListener(new OnMultiClickListener() {

			@Override
			public void onMultiClick(View v) {
				ChangeHeadPic();
			}
		});
	}

	private void pickImage() {
		// When a listed permission is missing, all three are requested together under code 101,
		// and onRequestPermissionsResult opens the same picker once they are granted. Otherwise
		// the picker opens at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED
		) {
			ActivityCompat.requestPermissions(this, new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
					},
					REQUEST_STORAGE_READ_ACCESS_PERMISSION);
		} else {
			// Matisse is limited to one image, with camera capture through the app's FileProvider
			// authority; the result returns under REQUEST_IMAGE.
			Matisse.from(this)
					.choose(MimeType.ofImage())
					.showSingleMediaType(true)
					.capture(true)
					.captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))
					.countable(true)
					.maxSelectable(1)
					.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
					.thumbnailScale(0.80f)
					.theme(R.style.Matisse_Dracula)
					.imageEngine(new GlideImageEngine())
					.forResult(REQUEST_IMAGE);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
				// The first two results, for READ_EXTERNAL_STORAGE and CAMERA, decide whether the
				// picker opens. The write result is not checked here.
				if (grantResults.length > 1 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED &&
						grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					Matisse.from(this)
							.choose(MimeType.ofImage())
							.showSingleMediaType(true)
							.capture(true)
							.captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))
							.countable(true)
							.maxSelectable(1)
							.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
							.thumbnailScale(0.80f)
							.theme(R.style.Matisse_Dracula)
							.imageEngine(new GlideImageEngine())
							.forResult(REQUEST_IMAGE);
				} else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) ||
						!ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.CAMERA) ||
						!ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)
				) {
					// The hint appears when any of the three permissions reports no rationale, for
					// example after the user chose not to be asked again.
					Toast.makeText(this, "请前往设置界面打开读取照片和拍照权限", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * 修改头像
	 */
	public void ChangeHeadPic() {
		// Naming the file by currentTimeMillis gives each attempt its own file, so a later attempt
		// does not reuse an earlier output. The .jpg name is kept even when SelectHeadPicActivity
		// writes PNG.
		IMAGE_FILE_LOCATION = CigarApplication.SAVE_HEADPIC_PATH + "/" + System.currentTimeMillis() + ".jpg";
		// The first popup action opens the Matisse picker. The second hands IMAGE_FILE_LOCATION to
		// SelectHeadPicActivity, which writes the picture there. Both actions dismiss the popup
		// after starting.
		mPhotoPopupWindow = new PhotoPopupWindow(this, new OnMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				pickImage();
				mPhotoPopupWindow.windowsDismiss(ChangeHeadPicActivity.this);
			}
		}, new OnMultiClickListener() {

			@Override
			public void onMultiClick(View v) {
				Intent intent = new Intent(ChangeHeadPicActivity.this, SelectHeadPicActivity.class);
				intent.putExtra("fileLocation", IMAGE_FILE_LOCATION);
				startActivityForResult(intent, REQUEST_IMAGE_SELECT);
				mPhotoPopupWindow.windowsDismiss(ChangeHeadPicActivity.this);
			}
		});

		// The inflated layout only serves as the anchor view for showAtLocation, which places the
		// popup at the bottom centre.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_personal_data, null);
		mPhotoPopupWindow.showAtLocation(contentView,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void startCrop(Uri uri) {
		// Crops to a 200dp square converted to pixels and writes the result to IMAGE_FILE_LOCATION
		// instead of returning it in the intent, so onActivityResult reads the result from that
		// file. caculateAspect runs after outputX and outputY are set.
		CropBean bean = new CropBean();
		bean.dataUri = uri;
		bean.outputX = DensityUtils.dp2px(this, 200);
		bean.outputY = DensityUtils.dp2px(this, 200);
		bean.caculateAspect();
		bean.isReturnData = false;
		bean.saveUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
		AppUtils.startCrop(this, bean, REQUEST_CODE_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("ChangeHeadActivity", "result = " + requestCode + ",request = " + resultCode + ",data = " + data);
		// Three outcomes are handled. RESULT_OK covers the Matisse pick or the crop, result code
		// 104 comes from SelectHeadPicActivity, and anything else is only logged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_IMAGE) {
				// Only the first Uri is used, matching maxSelectable(1). The file resolved from it
				// is queued for deletion in onDestroy.
				startCrop(Matisse.obtainResult(data).get(0));
				localPicFiles.add(UploadPicUtil.getFileFromUri(this, Matisse.obtainResult(data).get(0)));
			} else if (requestCode == REQUEST_CODE_CROP) {
				// Crop output is JPEG, so headPicType is reset here in case an earlier
				// SelectHeadPicActivity result had set it to PNG.
				localPicFiles.add(new File(IMAGE_FILE_LOCATION));
				headPicType = "image/jpeg";
				Log.d("ChangeHeadActivity", "------------file.exists()----------" + new File(IMAGE_FILE_LOCATION).exists());
				Uri savePicUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
				Log.d("ChangeHeadActivity", "------------savePicUri----------" + savePicUri);
				if (!isDestroy(this)) {
					Glide.with(this)
							.load(savePicUri)
							.apply(RequestOptions.bitmapTransform(new CircleCrop()))
							.into(user_bigheadpic);
				}
			}
		} else if (resultCode == REQUEST_IMAGE_SELECT && requestCode == REQUEST_IMAGE_SELECT) {
			// This branch runs only if SelectHeadPicActivity finishes with result code 104 rather
			// than RESULT_OK. Its PNG output changes the upload type.
			localPicFiles.add(new File(IMAGE_FILE_LOCATION));
			headPicType = "image/png";
			Uri savePicUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
			// Whatever is set here, the existence check below decides the upload button's final
			// state in every branch.
			if (savePicUri != null) {
				if (!isDestroy(this)) {
					Glide.with(this)
							.load(savePicUri)
							.apply(RequestOptions.bitmapTransform(new CircleCrop()))
							.into(user_bigheadpic);
				}
				btn_uploadpic.setVisibility(View.VISIBLE);
			} else {
				btn_uploadpic.setVisibility(View.GONE);
			}
		} else {
			Log.e("huidiaoshibai", "result = " + resultCode + ",request = " + requestCode + ",data = " + data);
		}

		// Runs after every result, cancellations included, so the upload button follows whether a
		// file exists at the current IMAGE_FILE_LOCATION.
		if (new File(IMAGE_FILE_LOCATION).exists()) {
			btn_uploadpic.setVisibility(View.VISIBLE);
		} else {
			btn_uploadpic.setVisibility(View.GONE);
		}
	}

	/**
	 * 上传头像
	 */
	public void uploadHeadPic() {
		List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
		// The file is sent as a single multipart part named "file", typed by headPicType. A crop
		// result therefore goes out as JPEG and a SelectHeadPicActivity result as PNG.
		final File file = new File(IMAGE_FILE_LOCATION);
		MediaType type = MediaType.Companion.parse(headPicType);
		RequestBody body = RequestBody.Companion.create(file, type);
		params.add(new OkHttpUtils.Param("file", file.getName(), body));
		OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "file/upload", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {
				// Closes the dialog opened by the upload button; updatePersonalRequest dismisses
				// it again when its own request finishes.
				LoadingDialog.LoadingDismiss();
				try {
					Log.d("dsdsd", "---------上传头像返回---------" + response);
					JSONObject object = new JSONObject(response);
					int code = object.getInt("code");
					// Code 0 is success. Codes -1, 1001 and -3 show messages, and -3 also calls
					// LogoutAndLogin. Any other code shows nothing.
					if (code == 0) {
						String data = object.getString("data");
						// data is itself a JSON array string of uploaded URLs. Each URL becomes an
						// object with netUrl and urlType "1".
						JSONArray dataArray = new JSONArray(data);
						JSONArray jsonArray = new JSONArray();
						int jsonLength = dataArray.length();
						for (int i = 0; i < jsonLength; i++) {
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("netUrl", dataArray.get(i).toString());
								jsonObject.put("urlType", "1");
								jsonArray.put(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						// Sets the IM account avatar from the same local file. Its result is only
						// logged and does not hold up the profile update.
						JMessageClient.updateUserAvatar(file, new BasicCallback() {
							@Override
							public void gotResult(int status, String desc) {
								Log.d("PersonalData", status + "--------上传头像-----------" + desc);
							}
						});

						// With one URL, e.g. ["img/a.jpg"], jsonArray.toString() gives
						// [{"netUrl":"img\/a.jpg","urlType":"1"}]. Removing backslashes and
						// brackets leaves {"picUrl":{"netUrl":"img/a.jpg","urlType":"1"}}, which
						// Gson maps onto UserHeadUrlBean.
						String jsonData = "{\"picUrl\":" + jsonArray.toString().
								replace("\\", "").replace("[", "").replace("]", "") + "}";
						UserHeadUrlBean userHeadUrlBean = new Gson().fromJson(jsonData, UserHeadUrlBean.class);
						// Only picUrl and pkId are non-empty here, so the profile update sends
						// just those two fields.
						updatePersonalRequest(userHeadUrlBean.getPicUrl().getNetUrl(), "", "", "", "", "", "", cigarApplication.getUserPkId(), "");
					} else if (code == -1) {
						Toast.makeText(ChangeHeadPicActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
					} else if (code == 1001) {
						Toast.makeText(ChangeHeadPicActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
					} else if (code == -3) {
						String message = object.getString("error");
						Toast.makeText(ChangeHeadPicActivity.this, message, Toast.LENGTH_LONG).show();
						cigarApplication.LogoutAndLogin();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Exception e) {
				// On failure the dialog closes and a generic toast appears. The file and the
				// visible upload button stay, so the user can press upload again.
				LoadingDialog.LoadingDismiss();
				e.printStackTrace();
				Toast.makeText(ChangeHeadPicActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
			}
		}, params);
	}

	/**
	 * 更新个人信息，空字符串的参数不提交
	 *
	 * @param picUrl       图片路径
	 * @param sex          性别
	 * @param birthday     出生日期
	 * @param countryCode  国家代码
	 * @param province     省份
	 * @param city         城市
	 * @param address      详细地址
	 * @param pkId         用户编码
	 * @param realityNames 昵称
	 */
	public void updatePersonalRequest(String picUrl, String sex, String birthday, String countryCode,
									  String province, String city, String address, String pkId, String realityNames) {
		// Every argument must be non-null because equals is called on it; an empty string leaves
		// that field out of the request. realityNames is sent under the key nickName.
		List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
		if (!picUrl.equals("")) {
			params.add(new OkHttpUtils.Param("picUrl", picUrl));
		}
		if (!sex.equals("")) {
			params.add(new OkHttpUtils.Param("sex", sex));
		}
		if (!birthday.equals("")) {
			params.add(new OkHttpUtils.Param("birthday", birthday));
		}
		if (!countryCode.equals("")) {
			params.add(new OkHttpUtils.Param("countryCode", countryCode));
		}
		if (!province.equals("")) {
			params.add(new OkHttpUtils.Param("province", province));
		}
		if (!city.equals("")) {
			params.add(new OkHttpUtils.Param("city", city));
		}
		if (!address.equals("")) {
			params.add(new OkHttpUtils.Param("address", address));
		}
		if (!pkId.equals("")) {
			params.add(new OkHttpUtils.Param("pkId", pkId));
		}
		if (!realityNames.equals("")) {
			params.add(new OkHttpUtils.Param("nickName", realityNames));
		}
		OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/updateCigarUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
			@Override
			public void onSuccess(String response) {
				LoadingDialog.LoadingDismiss();
				try {
					Log.d("PersonalData", "-------请求成功的结果------" + response);
					JSONObject object = new JSONObject(response);
					int code = object.getInt("code");
					// On success the returned user record replaces the one in CigarApplication, so
					// code reading getUserInfo sees the new picUrl. PersonalDataActivity then
					// opens and this activity finishes.
					if (code == 0) {
						Toast.makeText(ChangeHeadPicActivity.this, getResources().getString(R.string.text_changesuccess), Toast.LENGTH_SHORT).show();
						String data = object.getString("data");
						Gson gson = new Gson();
						UserBean.UserInfo userinfoBean = gson.fromJson(data, UserBean.UserInfo.class);
						cigarApplication.setUserInfo(userinfoBean);
						Intent intent = new Intent(ChangeHeadPicActivity.this, PersonalDataActivity.class);
						startActivity(intent);
						finish();
					} else if (code == -1) {
						Toast.makeText(ChangeHeadPicActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
					} else if (code == 1001) {
						Toast.makeText(ChangeHeadPicActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
					} else if (code == -3) {
						String message = object.getString("error");
						Toast.makeText(ChangeHeadPicActivity.this, message, Toast.LENGTH_LONG).show();
						cigarApplication.LogoutAndLogin();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Exception e) {
				LoadingDialog.LoadingDismiss();
				Toast.makeText(ChangeHeadPicActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
			}
		}, params);
	}

	@Override
	protected void onDestroy() {
		// Deletes every file queued by onActivityResult during this activity's life: the file
		// resolved from each Matisse pick, each crop output and each SelectHeadPicActivity output.
		UploadPicUtil.deleteLocal(localPicFiles);//删除本地缓存图片
		super.onDestroy();
	}
}
