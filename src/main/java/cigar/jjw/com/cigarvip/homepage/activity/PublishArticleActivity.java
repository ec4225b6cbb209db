/*
 * Lets a user write an article with a title, body text, inline pictures and emoticons, keep it as
 * a local draft, and post it as HTML to the server. Each inserted picture is stored in the body as
 * a millisecond-timestamp key whose text is covered by an ImageSpan, and picMap links that key to
 * the picture's Uri; processMap drops entries whose key no longer appears in the text. Drafts go
 * to the "articleSave" preferences as title, body and a flattened picMap. They are written by an
 * autosave loop that runs between onResume and onPause, and on leaving, and are restored in
 * initView. Publishing checks lengths, then either posts directly or hands the picture Uris to the
 * uploader, with finishUploadPic swapping each key for an img tag before the same request is sent.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.emotionkeyboardview.EmotionKeyboard;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.GlideImageEngine;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils.Param;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.UpLoadPicUtils;
import cigar.jjw.com.cigarvip.mine.activity.WebViewActivity;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

public class PublishArticleActivity extends BaseActivity {
	private CigarApplication cigarApplication;

	/**
	 * Used only to post and remove the autosave runnable; its handleMessage does nothing.
	 */
	private MyHandler handler;
	//表情键盘
	private EmotionKeyboard emotionKeyboard;
	private EmotionMainFragment emotionMainFragment;
	private FrameLayout fl_emotionview_main;
	private EditText et_publisharticle_title,et_publisharticle_context;
	private TextView tv_titlenum,tv_contentnum;
	/**
	 * Weighted length last computed by either text watcher; both share it, so it holds the value
	 * for whichever field changed most recently.
	 */
	double length;
	private UpLoadPicUtils upLoadPicUtils;

	/**
	 * Builds and sends the publish request from upload results. key supplies the img src values
	 * and is paired by index with loKeys, the placeholder keys from picMap's key set. That pairing
	 * depends on picMap being unchanged since publishArticlePush took its values, because an
	 * unchanged HashMap iterates keySet and values in the same order.
	 */
	public void finishUploadPic(String netUrls, List<String> otherPicKey,
			List<String> key) {
		
		String msgType = "1";
		String content;
		final String parentPkId = "";
		final String postTag = "0";
		final String relateUserPkIds = "";
		content = et_publisharticle_context.getText().toString();
		ArrayList<String> loKeys = new ArrayList<String>(picMap.keySet());
		// The content sent is a resource prefix, an "&", then the HTML page with each placeholder
		// key replaced by its image.
		String htmlContent = getResources().getString(R.string.text_publisheasay)+"&"+texttoHtml1(et_publisharticle_context.getText().toString(),key,loKeys);
		String title = et_publisharticle_title.getText().toString().trim();
		String upkId = cigarApplication.getUserPkId();
		// The title is trimmed here, so a title made only of spaces is rejected even though
		// publishArticlePush let it through.
		if (title.equals("")) {
			LoadingDialog.LoadingDismiss();
			setRightBtnEnable(true);
			Toast.makeText(PublishArticleActivity.this,
					getResources().getString(R.string.text_answertitlenotnull),
					Toast.LENGTH_LONG).show();
		} else if (content.equals("")) {
			Toast.makeText(PublishArticleActivity.this,
					getResources().getString(R.string.text_answercontentnotnull),
					Toast.LENGTH_LONG).show();
		} else {
			// netUrls is forwarded as given; PublishRequest leaves it out when empty.
			PublishRequest(msgType, htmlContent, netUrls, parentPkId, postTag,
					title, upkId, relateUserPkIds);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setRootView() {
		super.setRootView();
		// The layout must be set before initView looks up its views. The handler, uploader and
		// keyboard are created first because initView's listeners and onResume use them.
		setContentView(R.layout.activity_publish_article);
		cigarApplication = (CigarApplication) getApplication();
		handler = new MyHandler(this);
		upLoadPicUtils = new UpLoadPicUtils(this, PublishArticleActivity.this, UpLoadPicUtils.FROM_PUBLISHARTICLE);
		emotionKeyboard = EmotionKeyboard.with(this);
		initView();
	}

	@Override
	protected void initWidght() {
		super.initWidght();
		setTitleName(getResources().getString(R.string.text_publishaeticle));
		setTitleBack(true, 0);
		setTitleRightText(getResources().getString(R.string.text_publish));

	}
	/**
	 * Runs when leaving through the title back button or a back press. With an empty title, an
	 * empty body and no pictures it just finishes. Otherwise a dialog asks whether to keep the
	 * draft: confirm overwrites the stored draft with the current one, cancel wipes the stored
	 * draft, and both finish the activity.
	 */
	private void saveCache(){
		if(et_publisharticle_title.getText().length()<=0&&et_publisharticle_context.getText().length()<=0&&picMap.size()<=0){
			finish();
			et_publisharticle_title.setText("");
			et_publisharticle_context.setText("");
			picMap.clear();
		}else{
			AlertDialog.Builder dialog = new AlertDialog.Builder(PublishArticleActivity.this);
			dialog.setTitle(R.string.dialog_tip);
			dialog.setMessage(R.string.dialog_issave);
			dialog.setPositiveButton(getResources().getString(R.string.text_confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							saveDraft();
							et_publisharticle_title.setText("");
							et_publisharticle_context.setText("");
							picMap.clear();
							finish();
						}
					});
			dialog.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
							// Cancelling discards any earlier stored draft as well, not only the
							// current edits.
							SharedPreferences sp = getSharedPreferences("articleSave", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.clear();
							editor.commit();
							et_publisharticle_title.setText("");
							et_publisharticle_context.setText("");
							picMap.clear();
						}
					});
			dialog.show();
		}
	}
	/**
	 * Replaces the whole "articleSave" entry set with the current title, body and pruned picture
	 * map. The editor is cleared and applied first so keys from an earlier draft do not survive;
	 * the three values are then written with commit on the same editor.
	 */
	private void saveDraft(){
		SharedPreferences sp = getSharedPreferences("articleSave", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.apply();
		editor.putString("saveTitle",et_publisharticle_title.getText().toString());
		editor.putString("saveContent",et_publisharticle_context.getText().toString());
		// Pruning before saving keeps only pictures whose keys still appear in the body, so the
		// stored map matches the stored text.
		picMap = processMap();
		editor.putString("savePicMap", transMapToString(picMap));
		editor.commit();
	}
	public String transMapToString(Map<String,Uri> map){
		java.util.Map.Entry entry;
		StringBuffer sb = new StringBuffer();
		for(Iterator iterator = map.entrySet().iterator();iterator.hasNext();){
			entry = (java.util.Map.Entry)iterator.next();
			sb.append(entry.getKey().toString()).append("'").append(null==entry.getValue()? "":entry.getValue().toString()).append(iterator.hasNext() ? "^" : "");
		}
		return sb.toString();
	}
	/**
	 * Reverses transMapToString: it splits on ^ into entries, then splits each entry on ' into a
	 * key and Uri text and parses the Uri. StringTokenizer skips empty tokens, so an empty string
	 * yields an empty map.
	 */
	public Map<String,Uri> transStringToMap(String mapString){
		Map<String,Uri> map = new HashMap<String,Uri>();
		StringTokenizer items;
		StringTokenizer entrys = new StringTokenizer(mapString,"^");
		while(entrys.hasMoreTokens()){
			items = new StringTokenizer(entrys.nextToken(),"'");
			map.put(items.nextToken(), Uri.parse(items.hasMoreTokens() ? items.nextToken() : null));
		}
		return map;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			saveCache();
			break;
		case R.id.title_rightTv:
			// isFastClick keeps a double tap from starting two publishes. The button stays
			// disabled, with the loading dialog shown, until a path that calls
			// setRightBtnEnable(true) runs.
			if (!OnMultiClickListener.isFastClick()) {
				LoadingDialog.LoadingShow(this);
				setRightBtnEnable(false);
				// Pruning first means deleted pictures are neither uploaded nor counted.
				picMap = processMap();
				publishArticlePush();
			}
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Hides the emoticon panel and unlocks the content height 200 ms later so the layout can
		// settle. super.onBackPressed pops the fragment transaction added in
		// initEmotionMainFragment. If the fragment intercepts the back press nothing more happens;
		// otherwise saveCache decides whether to finish.
		emotionKeyboard.hideEmotionLayout(true);
		//延时解锁内容高度
		et_publisharticle_context.postDelayed(new Runnable() {
			@Override
			public void run() {
				emotionKeyboard.unlockContentHeightDelayed();
			}
		}, 200L);
		if (emotionMainFragment != null && !emotionMainFragment.isInterceptBackPress()) {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) super.onBackPressed();
			saveCache();
		}else if(emotionMainFragment == null){
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) super.onBackPressed();
			saveCache();
		}
	}
	/**
	 * Weighted length: characters 0x01 to 0x7E count 0.5 and all others, such as Chinese
	 * characters, count 1.0. For "ab中" it returns 0.5+0.5+1.0 = 2.0, so a limit of 40 means 80
	 * ASCII characters or 40 Chinese ones. Newlines and the digits of picture keys in the body are
	 * counted too.
	 */
	public double editTextLength(CharSequence s) {
		double valueLength = 0;
		for (int i = 0; i < s.length(); i++) {
			char temp = s.charAt(i);
			if (temp < 0x7F&&temp >0x00) {
				valueLength += 0.5;
			} else {
				valueLength += 1.0;
			}
		}
		return valueLength;
	}

	private void initView() {
		TextView tv_postexplain = (TextView)findViewById(R.id.tv_postexplain);
		TextView tv_postmenu = (TextView)findViewById(R.id.tv_postmenu);
		tv_postexplain.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View view) {
				Intent intent = new Intent(PublishArticleActivity.this, WebViewActivity.class);
				String url = cigarApplication.getExplainInfo().getString("postandmainpage", null);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		tv_postmenu.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View view) {
				Intent intent = new Intent(PublishArticleActivity.this, WebViewActivity.class);
				String url = cigarApplication.getExplainInfo().getString("postmenu", null);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		SharedPreferences sp = getSharedPreferences("articleSave", Context.MODE_PRIVATE);
		saveTitle = sp.getString("saveTitle","");
		saveContent = sp.getString("saveContent","");
		savePicMap = sp.getString("savePicMap","");

		tv_titlenum = (TextView)findViewById(R.id.tv_titlenum);
		tv_contentnum = (TextView)findViewById(R.id.tv_contentnum);

		et_publisharticle_title = (EditText)findViewById(R.id.et_publisharticle_title);
		//标题限制40个字符
		et_publisharticle_title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
		et_publisharticle_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				length = editTextLength(s);
				// The counter shows the weighted length truncated; for "abc", 1.5 is cast to 1.
				int numlength = (int) length;
				if(numlength<=40){
					tv_titlenum.setText(numlength+"/40");
					tv_titlenum.setTextColor(getResources().getColor(R.color.operationtextcolor));
				}else{
					tv_titlenum.setText(numlength+"/40");
					tv_titlenum.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_publisharticle_context = (EditText)findViewById(R.id.et_publisharticle_context);
		et_publisharticle_context.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				length = editTextLength(s);
				int numlength = (int) length;
				// The body has no input filter. The counter only changes colour past 5000, and
				// publishArticlePush enforces the limit.
				if(numlength<=5000){
					tv_contentnum.setText(numlength+"/5000");
					tv_contentnum.setTextColor(getResources().getColor(R.color.operationtextcolor));
				}else{
					tv_contentnum.setText(numlength+"/5000");
					tv_contentnum.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The watchers are attached above, so setting the restored text also updates the counters.
		if(saveTitle.length()>0){
			et_publisharticle_title.setText(saveTitle);
			et_publisharticle_title.setSelection(saveTitle.length());
		}
		if(saveContent.length()>0){
			et_publisharticle_context.setText(saveContent);
			et_publisharticle_context.setSelection(saveContent.length());
		}
		// The picture map is rebuilt from its flattened form only when a draft stored one;
		// otherwise picMap stays the empty map created with the field.
		if(savePicMap.length()>0){
			picMap = new HashMap<String,Uri>();
			picMap = transStringToMap(savePicMap);
		}
		// Both lists are copied from the same unchanged HashMap, so index i in each belongs to the
		// same entry.
		ArrayList<String> key = new ArrayList<String>(picMap.keySet());
		ArrayList<Uri> value = new ArrayList<Uri>(picMap.values());
		try {
			// Runs even when there is no draft, in which case it sets the body to the empty stored
			// text. Pictures whose Uri can no longer be opened are dropped from picMap there.
			ReadSavePictureToEt(saveContent, value, key);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		fl_emotionview_main = findViewById(R.id.fl_emotionview_main);

		// Hidden until the body gains focus; the focus listener below toggles it.
		fl_emotionview_main.setVisibility(View.GONE);
		et_publisharticle_context.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					fl_emotionview_main.setVisibility(View.VISIBLE);

					emotionKeyboard.hideEmotionLayout(true);
					et_publisharticle_context.postDelayed(new Runnable() {
						@Override
						public void run() {
							emotionKeyboard.unlockContentHeightDelayed();
						}
					}, 200L);
				}else{
					fl_emotionview_main.setVisibility(View.GONE);
				}
			}
		});
		et_publisharticle_context.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the body can scroll, the parent is asked not to take the gesture, so the
				// text scrolls rather than the page; the request is released on ACTION_UP.
				// Returning false leaves normal EditText touch handling in place.
				if (et_publisharticle_context.canScrollVertically(View.FOCUS_DOWN)||et_publisharticle_context.canScrollVertically(View.FOCUS_UP)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});

		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Requests the soft keyboard for the body when the screen opens.
		mInputMethodManager.showSoftInput(et_publisharticle_context, 0);
		initEmotionMainFragment();
	}
	/**
	 * 初始化表情面板
	 */
	public void initEmotionMainFragment() {

		//构建传递参数
		Bundle bundle = new Bundle();
		// The fragment is bound to the body field and given this activity before being placed in
		// fl_emotionview_main. Adding the transaction to the back stack is what makes
		// getBackStackEntryCount positive in onBackPressed.
		emotionMainFragment =
                (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);

		//绑定主内容编辑框
		emotionMainFragment.bindToContentView(et_publisharticle_context);
		emotionMainFragment.setPublishArticleActivity(this,"publishArticleActivity",cigarApplication);

		//替换fragment
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_emotionview_main, emotionMainFragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	//当图片被移除后，去除当前map中的图片
	public Map<String,Uri> processMap(){
		// Removes from picMap, in place, every entry whose key text no longer occurs in the body,
		// for example after the user deletes a picture's span, and returns that same map object.
		// Matching uses contains, so a key that still appears anywhere in the text is kept. The
		// indices of missing keys are gathered first, and removal then goes through the key-set
		// iterator.
		String s = et_publisharticle_context.getText().toString();
		List<Integer> list = new ArrayList<Integer>();
		//放到list集合中的key要删除
		List<String> keys = new ArrayList<String>(this.picMap.keySet());
		for (int i = 0;i<keys.size();i++){
			if(!s.contains(keys.get(i))){
				list.add(i);
			}
		}
		//解决循环迭代时，删除数据导致collection修改
		Map m = this.picMap;
		Iterator keyItr=m.keySet().iterator();
		while(keyItr.hasNext()){
			String key=(String) keyItr.next();
			for(int i=0;i<list.size();i++){
				if(key.equals(keys.get(list.get(i)))){
					keyItr.remove();
				}
			}
		}
		return m;
	}

	/**
	 * Maps a placeholder key (a millisecond time as text) to a picture Uri. It is reassigned from
	 * processMap and transStringToMap, and cleared on destroy and after a successful publish.
	 */
	private Map<String,Uri> picMap = new HashMap<String,Uri>();
	/**
	 * Screen width in pixels, read during the most recent picture scaling.
	 */
	int width;
	private String saveTitle;
	private String saveContent;
	private String savePicMap;
	/**
	 * Autosave loop: posted 5 s after onResume, it saves the draft, shows a toast and reposts
	 * itself every 10 s until onPause removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			saveDraft();
			Toast.makeText(PublishArticleActivity.this, "已保存草稿", Toast.LENGTH_LONG).show();
			handler.postDelayed(this, 10000);
		}
	};
	/**
	 * Public entry point for adding a picture. It prunes first so deleted pictures do not count
	 * toward the limit of 20; for example, 19 live entries still open the picker.
	 */
	public void PublishArticleAddPicture() {
		picMap = processMap();
		if(picMap.size()<20){
			pickImage();
		}else{
			Toast.makeText(PublishArticleActivity.this, "文章最多上传20张图片", Toast.LENGTH_LONG).show();
		}
	}
	//选择图片的请求码
	private final int REQUEST_IMAGE = 2;
	//请求读取内存权限
	protected final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
	private void pickImage(){
		// Requests both storage and camera access if either is missing, and the picker then opens
		// from onRequestPermissionsResult. The storage check applies from Jelly Bean on; the
		// camera check applies on every version.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& ActivityCompat.checkSelfPermission(PublishArticleActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				|| ActivityCompat.checkSelfPermission(PublishArticleActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
			ActivityCompat.requestPermissions(PublishArticleActivity.this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA},
					REQUEST_STORAGE_READ_ACCESS_PERMISSION);
		} else {
			// Picks one image at a time, with camera capture through the app's file provider; the
			// result comes back to onActivityResult under REQUEST_IMAGE.
			Matisse.from(PublishArticleActivity.this)
					.choose(MimeType.ofImage())
					.showSingleMediaType(true)
					.capture(true)
					.captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))
					.countable(true)
					.maxSelectable(1)
					.restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
					.thumbnailScale(0.7f)
					.theme(R.style.Matisse_Dracula)
					.imageEngine(new GlideImageEngine())
					.forResult(REQUEST_IMAGE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_IMAGE && resultCode == RESULT_OK){
			List<Uri> selectList = Matisse.obtainResult(data);
			try {
				// The current time in milliseconds becomes the picture's key, and that key text is
				// what sits in the body under the image span.
				Long currentTime = System.currentTimeMillis();
				picMap.put(String.valueOf(currentTime),selectList.get(0));
				addPictureBitmapToEt(selectList.get(0),String.valueOf(currentTime));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Decodes the picked picture and scales it to the screen width minus 76 dp, keeping its aspect
	 * ratio. For example, on a 1080 px screen where 76 dp gives 228 px, a 2000×1000 image becomes
	 * 852×426. The key text carries the span and goes on its own line at the cursor, or is
	 * appended after a newline when the cursor is unset or at the end.
	 */
	private void addPictureBitmapToEt(Uri uri,String path) throws FileNotFoundException {
		int index = et_publisharticle_context.getSelectionStart();
		Editable mEditTextEditable = et_publisharticle_context.getEditableText();
		SpannableStringBuilder ssb = new SpannableStringBuilder(path);
		InputStream in = getContentResolver().openInputStream(uri);
		Bitmap b = BitmapFactory.decodeStream(in);
		closeStream(in);
		int bitmapWidth = b.getWidth();
		int  bitmapHeight = b.getHeight();
		float rateWH = (float)bitmapHeight/bitmapWidth;
		width = CigarApplication.getSize(this).x;
		int imgWidth = width-DensityUtils.dp2px(PublishArticleActivity.this,76);
		int newImgHeight = (int)(imgWidth*rateWH);
		Bitmap bScale = Bitmap.createScaledBitmap(b, imgWidth, newImgHeight, true);
		ssb.setSpan(new ImageSpan(this, bScale), 0, path.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if( index<0 || index >= mEditTextEditable.length() ){
			mEditTextEditable.append("\n");
			mEditTextEditable.append( ssb );
			String content = et_publisharticle_context.getText().toString();
			et_publisharticle_context.setSelection( content.length() );
		}else{
			// Inserting the span and then the newline at the same index leaves the newline before
			// the picture; the cursor is moved past both.
			mEditTextEditable.insert( index, ssb );
			mEditTextEditable.insert( index, "\n" );
			et_publisharticle_context.setSelection(index + 1 + ssb.length());
		}
		// With an empty string nothing is inserted; the call only resets the cursor.
		getEmojpicture("");
	}
	//读取草稿箱此界面
	private void ReadSavePictureToEt(String saveContent1, List<Uri> value, List<String> key) throws FileNotFoundException {
		// Rebuilds the draft body with image spans. For each key/Uri pair it decodes and scales
		// the picture as addPictureBitmapToEt does and covers the first occurrence of the key. A
		// span is only attached at a position above 0, which inserted keys have because a newline
		// is placed before them.
		SpannableStringBuilder ssb = new SpannableStringBuilder(saveContent1);
		for (int i=0;i<value.size();i++){
			String path = key.get(i);
			InputStream in;
			try {
				in = getContentResolver().openInputStream(value.get(i));
			} catch (FileNotFoundException e) {
				// Removing from picMap inside this loop works because the loop walks copied lists,
				// not the map; the key is left in the body as plain text.
				picMap.remove(path);
				continue;
			}
			Bitmap b = BitmapFactory.decodeStream(in);
			closeStream(in);
			int bitmapWidth = b.getWidth();
			int  bitmapHeight = b.getHeight();
			float rateWH = (float)bitmapHeight/bitmapWidth;
			width = CigarApplication.getSize(this).x;
			int imgWidth = width-DensityUtils.dp2px(PublishArticleActivity.this,76);
			int newImgHeight = (int)(imgWidth*rateWH);
			Bitmap bScale = Bitmap.createScaledBitmap(b, imgWidth, newImgHeight, true);
			Integer startPosition = saveContent1.indexOf(path);
			if(startPosition>0){
				ssb.setSpan(new ImageSpan(this, bScale), startPosition, startPosition+key.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		et_publisharticle_context.setText(ssb);
		String content = et_publisharticle_context.getText().toString();
		et_publisharticle_context.setSelection(content.length());
		et_publisharticle_context.setFocusable(true);
		getEmojpicture("");
	}
	/**
	 * Accepts null, and logs and swallows an IOException, so decoding callers carry on.
	 */
	private void closeStream(InputStream in) {
		if (in == null) return;
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Turns bracketed emoticon codes in result into image spans, then inserts the text at the
	 * body's cursor, or appends it when the cursor is unset or at the end. The pattern matches a [
	 * followed by one or more CJK or word characters and a ]. Codes unknown to EmotionUtils stay
	 * as plain text.
	 */
	public void getEmojpicture(String result) {
		SpannableStringBuilder sb = new SpannableStringBuilder(result);
		String regex = "\\[([\u4e00-\u9fa5\\w])+\\]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(sb);
		while (matcher.find()) {
			// 获取匹配到的具体字符
			String key = matcher.group();//获取到单个表情
			String imgName = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, key);//获取到的图片
			// 匹配字符串的开始位置
			int start = matcher.start();
			if (imgName != null) {
				String pathName = imgName;
				// Emoticon images are squares 1.3 times the text size, truncated by integer maths;
				// for example, 40 px text gives 52 px.
				int size = (int) et_publisharticle_context.getTextSize() * 13 / 10;
				InputStream assetFile = null;
				AssetManager am = this.getAssets();
				try {
					assetFile = am.open(pathName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap bm = BitmapFactory.decodeStream(assetFile);
				closeStream(assetFile);
				Bitmap bitmap = Bitmap.createScaledBitmap(bm, size, size, true);
				ImageSpan span = new ImageSpan(this, bitmap);
				sb.setSpan(span, start, start + key.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		int index = et_publisharticle_context.getSelectionStart();
		Editable mEditTextEditable = et_publisharticle_context.getEditableText();
		if( index<0 || index >= mEditTextEditable.length() ){
			mEditTextEditable.append( sb );
			String content = et_publisharticle_context.getText().toString();
			et_publisharticle_context.setSelection( content.length() );
		}else{
			mEditTextEditable.insert( index, sb );
			et_publisharticle_context.setSelection(index + sb.length());
		}
	}
	/**
	 * Checks in this order: empty title, empty body, weighted title over 40, and weighted body
	 * under 20 or over 5000. Each failure dismisses the dialog, re-enables the button and shows a
	 * toast. With pictures, their Uris go to the uploader and this method sends no request.
	 * Without pictures, the body is wrapped in HTML and sent directly.
	 */
	public void publishArticlePush(){
		String msgType = "1";
		String content = null;
		String netUrls = "";
		final String parentPkId = "";
		final String postTag = "0";
		final String relateUserPkIds = "";
		String title;
		content = et_publisharticle_context.getText().toString();
		title = et_publisharticle_title.getText().toString();
		//计算标题字数
		double lengthTitle = editTextLength(title);
		//计算内容字数
		double lengthContent = editTextLength(content);
		if (title.length() <= 0) {
			LoadingDialog.LoadingDismiss();
			setRightBtnEnable(true);
			Toast.makeText(PublishArticleActivity.this,
					getResources().getString(R.string.text_answertitlenotnull),
					Toast.LENGTH_LONG).show();
		}else if(content.length()<=0){
			LoadingDialog.LoadingDismiss();
			setRightBtnEnable(true);
			Toast.makeText(PublishArticleActivity.this,
					getResources().getString(R.string.text_answercontentnotnull),
					Toast.LENGTH_LONG).show();
		}else if(lengthTitle>40){
			LoadingDialog.LoadingDismiss();
			setRightBtnEnable(true);
			Toast.makeText(PublishArticleActivity.this,
					getResources().getString(R.string.text_titlenum),
					Toast.LENGTH_LONG).show();
		}else if(lengthContent<20){
			LoadingDialog.LoadingDismiss();
			setRightBtnEnable(true);
			Toast.makeText(PublishArticleActivity.this,
					getResources().getString(R.string.text_articleminlength),
					Toast.LENGTH_LONG).show();
		}else if(lengthContent>5000){
			LoadingDialog.LoadingDismiss();
			setRightBtnEnable(true);
			Toast.makeText(PublishArticleActivity.this,
					getResources().getString(R.string.text_articlemaxlength),
					Toast.LENGTH_LONG).show();
		}else{
			if(picMap.size()>0){
				ArrayList<Uri> value = new ArrayList<Uri>(picMap.values());
				upLoadPicUtils.UpLoadPic(PublishArticleActivity.this, value, true);
			}else{
				String htmlContent = getResources().getString(R.string.text_publisheasay)+"&"+texttoHtml(content);
				String upkId = cigarApplication.getUserPkId();
				// The title is checked again after trimming, so one made only of spaces is
				// rejected at this point.
				title = et_publisharticle_title.getText().toString().trim();
				if (title.equals("")) {
					LoadingDialog.LoadingDismiss();
					Toast.makeText(PublishArticleActivity.this,
							getResources().getString(R.string.text_answertitlenotnull),
							Toast.LENGTH_LONG).show();
				} else if (content.equals("")) {
					LoadingDialog.LoadingDismiss();
					Toast.makeText(PublishArticleActivity.this,
							getResources().getString(R.string.text_answercontentnotnull),
							Toast.LENGTH_LONG).show();
				} else {
					PublishRequest(msgType, htmlContent, netUrls, parentPkId, postTag,
							title, upkId, relateUserPkIds);
				}
			}
		}
	}
	/**
	 * HTML-escapes the body and places it in a single paragraph of a fixed page. In the template,
	 * %% gives String.format a literal %, and pre-wrap keeps the user's newlines and spaces.
	 */
	public String texttoHtml(String content){
		content = TextUtils.htmlEncode(content);
		content = String.format("<html><head><meta charset='UTF-8'/><meta name='viewport' content='width=device-width,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=no'/><style type='text/css'>html {background-color:#FFFFFF;margin: 0 auto;height: 100%%;width: 100%%;}h1 {color:#1f1719;}p {white-space: pre-wrap;color:#8d93ab;}img {background-color:#e3e3eb;}.div_img img{width: 100%%;max-height:100%%;}</style></head><body><p>%s</p></body></html>",content);
		return content;
	}
	/**
	 * Works like texttoHtml, then for each index i replaces key.get(i) with a centred div whose
	 * img src is path.get(i), closing and reopening the paragraph around it. It first tries the
	 * key with an n on each side, then the bare key, and replace changes every occurrence. A key
	 * found in the body is always past index 0 because the template text comes first.
	 */
	public String texttoHtml1(String content,List<String> path,List<String> key){
		content = TextUtils.htmlEncode(content);
		String result = String.format("<html><head><meta charset='UTF-8'/><meta name='viewport' content='width=device-width,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=no'/><style type='text/css'>html {background-color:#FFFFFF;margin: 0 auto;height: 100%%;width: 100%%;}h1 {color:#1f1719;}p {white-space: pre-wrap;color:#8d93ab;}img {background-color:#e3e3eb;}.div_img img{width: 100%%;max-height:100%%;}</style></head><body><p>%s</p></body></html>",content);
		for (int i=0;i<path.size();i++){
			String img = "</p><div class='div_img' align='center'> <img src='"+path.get(i)+"'/> </div><p>";
			if(result.indexOf("n"+key.get(i)+"n")>0){
				result = result.replace("n"+key.get(i)+"n",img);
			}
			if(result.indexOf(key.get(i))>0){
				result = result.replace(key.get(i),img);
			}
		}
		return result;
	}
	/**
	 * Posts to msg/publish under ALL_REQUEST_URL with the user token. upkId, msgType and content
	 * are always sent; the other fields are sent only when non-empty. Both callbacks dismiss the
	 * loading dialog and re-enable the publish button before doing anything else.
	 */
	private void PublishRequest(String msgType, final String content, String netUrls, String parentPkId, String postTag, String title, String upkId, String relateUserPkIds) {
		List<Param> params=new ArrayList<Param>();
		params.add(new Param("upkId",upkId));
		params.add(new Param("msgType",msgType));
		params.add(new Param("content",content));
		if(!netUrls.equals(""))
			params.add(new Param("netUrls",netUrls));
		if(!parentPkId.equals(""))
			params.add(new Param("parentPkId",parentPkId));
		if (!postTag.equals(""))
			params.add(new Param("postTag",postTag));
		if (!title.equals(""))
			params.add(new Param("title",title));
		if (!relateUserPkIds.equals(""))
			params.add(new Param("relateUserPkIds",relateUserPkIds));

		OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/publish",cigarApplication.getUserToken(),new OkHttpUtils.ResultCallback<String>() {
			@Override
			public void onSuccess(String response) {
				LoadingDialog.LoadingDismiss();
				setRightBtnEnable(true);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					// On success, the cached message total goes up by one, and the stored draft,
					// the fields and picMap are all cleared.
					if (code == 0) {
						// getTotalMsg is expected to hold a decimal integer as text; for "12", the
						// stored total becomes "13".
						int total = Integer.parseInt(cigarApplication.getUserInfo().getTotalMsg()) + 1;
						cigarApplication.setTotalMsg("" + total);
						Toast.makeText(PublishArticleActivity.this, getResources().getString(R.string.text_publishsuccess), Toast.LENGTH_SHORT).show();
						finish();
						SharedPreferences sp = getSharedPreferences("articleSave", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.clear();
						editor.commit();
						et_publisharticle_title.setText("");
						et_publisharticle_context.setText("");
						picMap.clear();
					} else if (code == -1) {
						String toast = jsonObject.getString("error");
						if (toast.isEmpty()) {
							toast = getResources().getString(R.string.request_param_error);
							Toast.makeText(PublishArticleActivity.this, toast, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(PublishArticleActivity.this, toast, Toast.LENGTH_LONG).show();
						}
					} else if (code == -3) {
						String toast = jsonObject.getString("error");
						Toast.makeText(PublishArticleActivity.this, toast, Toast.LENGTH_LONG).show();
						cigarApplication.LogoutAndLogin();
					} else if (code == 1001) {
						Toast.makeText(PublishArticleActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
					} else {
						String toast = jsonObject.getString("error");
						if (toast.isEmpty()) {
							toast = getResources().getString(R.string.request_param_error);
							Toast.makeText(PublishArticleActivity.this, toast, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(PublishArticleActivity.this, toast, Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PublishArticleActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Exception e) {
				LoadingDialog.LoadingDismiss();
				setRightBtnEnable(true);
				Toast.makeText(PublishArticleActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
			}
		},params);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case REQUEST_STORAGE_READ_ACCESS_PERMISSION:{
				// Both results are checked: storage and camera, in the order of the requested
				// array.
				if(grantResults.length>1&&grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED){
					Matisse.from(PublishArticleActivity.this)
							.choose(MimeType.ofImage())
							.showSingleMediaType(true)
							.capture(true)
							.captureStrategy(new CaptureStrategy(false, "cigar.jjw.com.cigarvip.fileprovider"))
							.countable(true)
							.maxSelectable(1)
							.restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
							.thumbnailScale(0.7f)
							.theme(R.style.Matisse_Dracula)
							.imageEngine(new GlideImageEngine())
							.forResult(REQUEST_IMAGE);
				}else {
					// If any of these three permissions has no rationale to show, for example
					// after the user chose not to be asked again, a toast points the user to the
					// settings screen.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(PublishArticleActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
							|| !ActivityCompat.shouldShowRequestPermissionRationale(PublishArticleActivity.this, Manifest.permission.CAMERA)
							|| !ActivityCompat.shouldShowRequestPermissionRationale(PublishArticleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(this, "请前往设置界面打开读取照片和拍照权限", Toast.LENGTH_SHORT).show();
					}
				}
			}
			return;
		}
	}
	@Override
	protected void onResume() {
		// Autosave starts 5 s after each resume; onPause removes it, so it only runs while the
		// screen is in the foreground.
		handler.postDelayed(runnable, 5000);
		super.onResume();
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(runnable);
		super.onPause();
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops autosave and drops the picture references; the draft itself stays in preferences.
		handler.removeCallbacks(runnable);
		picMap.clear();
		// As in onBackPressed, the emoticon panel is hidden and the content height is unlocked
		// after 200 ms.
		emotionKeyboard.hideEmotionLayout(true);
		if( et_publisharticle_context != null ){
			et_publisharticle_context.postDelayed(new Runnable() {
				@Override
				public void run() {
					emotionKeyboard.unlockContentHeightDelayed();
				}
			}, 200L);
		}
	}
	/**
	 * Holds the activity only through a weak reference and handles no messages; it serves as the
	 * queue for the autosave runnable.
	 */
	class MyHandler extends Handler {
		WeakReference<PublishArticleActivity> weakReference;

		public MyHandler(PublishArticleActivity activity) {
			weakReference = new WeakReference<PublishArticleActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

		}
	}

}
