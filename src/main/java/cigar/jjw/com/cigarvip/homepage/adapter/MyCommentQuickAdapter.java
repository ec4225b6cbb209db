/*
 * Binds post comments into list rows and handles the two actions a row and its screen offer:
 * liking a comment and replying to it with mentions. convert fills each row from a PostComment. A
 * like tap updates the row at once and sends the request; when a success reply arrives, the new
 * state is written into the item and the list rebinds, so the row is drawn from the item again.
 * The reply path needs showCommentPoputWindow first: it creates the popup, its input field and the
 * mention lists, which getAitePeople and showEditTextString then write to, and its submit button
 * rewrites mentioned nicknames into marked tokens before posting. The adapter's context must be an
 * Activity, since it is cast to one for image loading and for placing the popup.
 */
package cigar.jjw.com.cigarvip.homepage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.DoubleCommentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostCommentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.TextDrawable;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.activity.MyFocusOnPeopleActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表的适配器
 */
public class MyCommentQuickAdapter extends BaseQuickAdapter<PostCommentBean.PostComment, BaseViewHolder> {
	/**
	 * Holds the laud type of the latest like tap; each request takes its own final copy, so a
	 * later tap changing this field does not alter a pending callback.
	 */
	private String laudType="";
	/**
	 * Adapter-wide gate for like taps: while false, taps on every row are ignored. It is set back
	 * to true when the like request returns, whatever the reply.
	 */
	private Boolean isLaud=true;
	/**
	 * Input field of the open reply popup; it is null until showCommentPoputWindow runs, so
	 * getAitePeople and showEditTextString need the popup opened first.
	 */
	private EditText et_commentcontent;
	/**
	 * The current reply popup; each showCommentPoputWindow call replaces it, and a successful
	 * reply dismisses it.
	 */
	private PopupWindow mCommentPopWindow;
	private CigarApplication cigarApplication;
	/**
	 * Created with new rather than taken from a screen, it is used only to call helper methods:
	 * the destroyed check, the marker hash and the mention and emoji content parsers.
	 */
	private BaseActivity baseActivity;
	/**
	 * Users mentioned in the current reply, unique by pkId; getAitePeople fills it and submit
	 * prunes it.
	 */
	private List<UserBean.UserInfo> myAiteUserInfo = new ArrayList<>();
	/**
	 * One object with key "upkId" per mentioned user, added in the same order as myAiteUserInfo.
	 */
	private JSONArray PkIdArray;
	/**
	 * The data list goes to the base adapter; the application supplies the signed-in user id,
	 * token, explain preferences and badge resource lookup.
	 */
	public MyCommentQuickAdapter(int layoutResId, List<PostCommentBean.PostComment> data, CigarApplication cigarApplication) {
		super(layoutResId, data);
		this.cigarApplication=cigarApplication;
		baseActivity = new BaseActivity();
	}
	/**
	 * Binds one row. A comment whose content is the literal "lastitem" becomes a blank spacer: its
	 * content view is set to 300 px tall and the comment layout is made invisible, which keeps its
	 * space. Every other row first restores WRAP_CONTENT and VISIBLE, because a recycled spacer
	 * view would otherwise keep the spacer settings.
	 */
	@Override
	protected void convert(BaseViewHolder viewHolder, final PostCommentBean.PostComment item) {
		TextView tv_postcommentrecylenum;
		TextView tv_postcommentlikenum;
		TextView tv_postcommentcontent = viewHolder.getView(R.id.tv_postcommentcontent);
		LinearLayout linear_comment = viewHolder.getView(R.id.linear_comment);
		ViewGroup.LayoutParams layoutParams;
		if(item.getContent().equals("lastitem")){
			layoutParams = tv_postcommentcontent.getLayoutParams();
			layoutParams.height=300;
			tv_postcommentcontent.setLayoutParams(layoutParams);
			linear_comment.setVisibility(View.INVISIBLE);
		}else {
			layoutParams = tv_postcommentcontent.getLayoutParams();
			layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			tv_postcommentcontent.setLayoutParams(layoutParams);
			linear_comment.setVisibility(View.VISIBLE);
			// A null, empty or literal "picUrl" avatar URL loads the default head image instead.
			// Both branches skip loading once the activity is destroyed, since Glide refuses to
			// start a load for a destroyed activity.
			if(item.getCigarUser().getPicUrl()==null||item.getCigarUser().getPicUrl().equals("picUrl")||item.getCigarUser().getPicUrl().equals("")){
				if(!baseActivity.isDestroy((Activity) mContext)) {
					Glide.with(mContext).
							load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
							.apply(RequestOptions.bitmapTransform(new CircleCrop())
									.error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
									.placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)))
							.into((ImageView) viewHolder.getView(R.id.img_postcommenthead));
				}
			}else{
				if(!baseActivity.isDestroy((Activity) mContext)) {
					Glide.with(mContext).
							load(item.getCigarUser().getPicUrl())
							.apply(RequestOptions.bitmapTransform(new CircleCrop())
									.error(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
									.placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)))
							.into((ImageView) viewHolder.getView(R.id.img_postcommenthead));
				}
			}
			viewHolder.setText(R.id.tv_postcommentnickname,item.getCigarUser().getNickName());
			((LinearLayout)viewHolder.getView(R.id.linear_userinfo)).setOnClickListener(new OnMultiClickListener() {
				// Opens the commenter's home screen, except when the commenter is the signed-in
				// user.
				@Override
				public void onMultiClick(View v) {
					if (!item.getUpkId().equals(cigarApplication.getUserPkId())) {
						Intent intent = new Intent(mContext, UsersHomeActivity.class);
						intent.putExtra("userPkId", item.getUpkId());
						mContext.startActivity(intent);
					}
				}
			});

			// A level of 0 or below hides the label; level 3, for example, shows "LV.3".
			TextView tv_user_level = viewHolder.getView(R.id.tv_userlevel);
			if (item.getCigarUser().getUserLevel() > 0) {//普通用户等级
				tv_user_level.setVisibility(View.VISIBLE);
				tv_user_level.setText("LV." +item.getCigarUser().getUserLevel());
			} else {
				tv_user_level.setVisibility(View.GONE);
			}

			LinearLayout linear_userlevels = viewHolder.getView(R.id.linear_username);
			// The badge container is cleared first because the row view may be recycled; without
			// this, badges from earlier bindings would pile up.
			linear_userlevels.removeAllViews();
			if (item.getCigarUser().getKnowledgeLevel() > 0) {//专家--知识等级
				ImageView imgview_knowledgelevel = new ImageView(mContext);
				// Badge drawables are looked up by name: level 2 gives "knowledge_lv2" when lit
				// and "gknowledge_lv2" when not, so a drawable must exist for each level the
				// server can send.
				String level = "knowledge_lv" + item.getCigarUser().getKnowledgeLevel();
				String levelgray = "gknowledge_lv" + item.getCigarUser().getKnowledgeLevel();
				if (item.getCigarUser().isKnowledgeLight()) {
					imgview_knowledgelevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(level)));
				}else{
					imgview_knowledgelevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(levelgray)));
				}
				linear_userlevels.addView(imgview_knowledgelevel);
			}

			if (item.getCigarUser().getRewardLevel() > 0) {//专家--悬赏等级
				ImageView imgview_rewardlevel = new ImageView(mContext);
				// Reward badges use the same naming, for example "reward_lv1" or "greward_lv1".
				String level = "reward_lv" + item.getCigarUser().getRewardLevel();
				String levelgray = "greward_lv" + item.getCigarUser().getRewardLevel();
				if (item.getCigarUser().isRewardLight()) {
					imgview_rewardlevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(level)));
				}else{
					imgview_rewardlevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(levelgray)));
				}
				linear_userlevels.addView(imgview_rewardlevel);
			}

			//点击用户等级，跳转到用户说明界面
			tv_user_level.setOnClickListener(new View.OnClickListener() {
				// Opens the level explanation page in user-level mode, with the URL stored under
				// "userlevel" in the app's explain preferences, or null if none is stored.
				@Override
				public void onClick(View v) {
					SharedPreferences explainInfo = cigarApplication.getExplainInfo();
					Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
					intent.putExtra("upkid",item.getCigarUser().getPkId());
					intent.putExtra("levelType", "userlevel");
					intent.putExtra("url", explainInfo.getString("userlevel",null));
					mContext.startActivity(intent);
				}
			});

			//进入专家等级说明界面
			linear_userlevels.setOnClickListener(new View.OnClickListener() {
				// A tap anywhere on the badge row opens the same page in expert mode, with the URL
				// stored under "expertlevel".
				@Override
				public void onClick(View v) {
					SharedPreferences explainInfo = cigarApplication.getExplainInfo();
					Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
					intent.putExtra("upkid",item.getCigarUser().getPkId());
					intent.putExtra("levelType", "expertlevel");
					intent.putExtra("url", explainInfo.getString("expertlevel",null));
					mContext.startActivity(intent);
				}
			});

			String sourcecontents = item.getContent();
			// Content is parsed by priority. Text holding the hash of "cigar", the marker the
			// submit step writes around mentions, goes to the mention parser. Otherwise any "["
			// sends it to the emoji parser, and anything else is shown as plain text.
			String md5 =baseActivity.textToMD5("cigar");
			if(sourcecontents.indexOf(md5)>=0){
				tv_postcommentcontent.setText(baseActivity.readAiteContent(sourcecontents,mContext,tv_postcommentcontent,cigarApplication));
			}else{
				if(sourcecontents.indexOf("[")>=0){
					tv_postcommentcontent.setText(baseActivity.readEmojContent(sourcecontents,mContext,tv_postcommentcontent));
				}else{
					viewHolder.setText(R.id.tv_postcommentcontent,sourcecontents);
				}
			}

			tv_postcommentrecylenum = viewHolder.getView(R.id.tv_postcommentrecylenum);
			// The reply count is a string: exactly "0" hides the label, and any other value is put
			// into the text_doublecommentnum format.
			if(item.getRecyleNum().equals("0")){
				tv_postcommentrecylenum.setVisibility(View.GONE);
			}else {
				tv_postcommentrecylenum.setVisibility(View.VISIBLE);
				tv_postcommentrecylenum.setText(String.format(mContext.getResources().getString(R.string.text_doublecommentnum),item.getRecyleNum()));
			}
			tv_postcommentrecylenum.setOnClickListener(new OnMultiClickListener() {
				// Opens the reply thread, passing the whole comment as Gson JSON under
				// "commentcontent".
				@Override
				public void onMultiClick(View v) {
					Gson gson = new Gson();
					String postcommentstring = gson.toJson(item);
					Intent intent = new Intent(mContext, DoubleCommentActivity.class);
					intent.putExtra("commentcontent",postcommentstring);
					mContext.startActivity(intent);
				}
			});

			tv_postcommentlikenum = viewHolder.getView(R.id.tv_postcommentlikenum);
			// Icons get explicit 40 by 40 bounds because setCompoundDrawables draws each drawable
			// at its own bounds, and a drawable without bounds would not show.
			tv_postcommentlikenum.setCompoundDrawablePadding(10);
			if(item.isLaud()){
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_likered);
				drawable.setBounds(0, 0, 40, 40);
				tv_postcommentlikenum.setCompoundDrawables(drawable, null, null, null);
			}else{
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_like);
				drawable.setBounds(0, 0, 40, 40);
				tv_postcommentlikenum.setCompoundDrawables(drawable, null, null, null);
			}
			// A count of "0" shows an empty label next to the icon.
			if(item.getLaudNum().equals("0")){
				tv_postcommentlikenum.setText("");
			}else{
				tv_postcommentlikenum.setText(""+item.getLaudNum());
			}
			tv_postcommentlikenum.setOnClickListener(new OnMultiClickListener() {
				// Updates the row before the server answers. laudType is first set from the
				// current state and then flipped, so the value sent is "1" to remove a like and
				// "0" to add one, which is how the callback reads it. For a liked comment with
				// count 5, the icon turns grey, 4 shows and "1" is sent. For an unliked comment
				// with count 0, the icon turns red, 1 shows and "0" is sent. laudNum must hold a
				// decimal integer, or parseInt throws.
				@Override
				public void onMultiClick(View v) {
					if(isLaud){
						isLaud=false;
						int likenum;
						if(item.isLaud()){
							laudType="0";
						}else{
							laudType="1";
						}
						likenum = Integer.parseInt(item.getLaudNum());
						if(laudType.equals("0")){
							laudType="1";
							Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_like);
							drawable.setBounds(0, 0, 40, 40);
							tv_postcommentlikenum.setCompoundDrawables(drawable, null, null, null);
							likenum-=1;
							// A drop to 0 shows the text_laud string for now; once the item is
							// updated and rebound, a count of "0" shows an empty label instead.
							if(likenum>0){
								tv_postcommentlikenum.setText(""+likenum);
							}else{
								tv_postcommentlikenum.setText(mContext.getResources().getString(R.string.text_laud));
								likenum=0;
							}
						}else if(laudType.equals("1")){
							laudType="0";
							Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_likered);
							drawable.setBounds(0, 0, 40, 40);
							tv_postcommentlikenum.setCompoundDrawables(drawable, null, null, null);
							if(likenum>0){
								likenum+=1;
								tv_postcommentlikenum.setText(""+likenum);
							}else{
								tv_postcommentlikenum.setText("1");
								likenum=1;
							}
						}
						String commentpkid = item.getPkId();
						// The request carries the flipped laudType and the count now shown, and
						// the callback stores both into the item on success.
						onCommentLikeRequest(laudType,commentpkid,cigarApplication.getUserPkId(),item,likenum);
					}
				}
			});

			//**评论时间
			String date= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.getCreateDate());
			// Formatted in 24-hour form with the device's default time zone; getCreateDate must
			// return a Date or a Number, the only kinds SimpleDateFormat.format accepts.
			viewHolder.setText(R.id.tv_postcommenttiem,date);

			TextView tv_commentrecylenum = viewHolder.getView(R.id.tv_commentrecylernum);
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_comment);
			drawable.setBounds(0, 0, 40, 40);
			tv_commentrecylenum.setCompoundDrawables(drawable, null, null, null);
			// Here too, exactly "0" counts as no replies and shows the text_comment label; the
			// label is then hidden at the end of every bind.
			if(item.getRecyleNum().equals("0")){
				tv_commentrecylenum.setText(mContext.getResources().getString(R.string.text_comment));
			}else{
				tv_commentrecylenum.setText(item.getRecyleNum());
			}
			tv_commentrecylenum.setVisibility(View.GONE);
			tv_commentrecylenum.setOnClickListener(new OnMultiClickListener() {
				@Override
				public void onMultiClick(View v) {
				}
			});

		}

	}
					//**评论点赞请求响应
	private void onCommentLikeRequest(final String laudType,
									  final String commentpkId,
									  final String userpkid,
									  final PostCommentBean.PostComment item, final int likenum){
		// Sends the like change for one comment with the signed-in user's token. Only code 0
		// writes into the item: laudType "0" sets it liked, anything else unliked, and likenum
		// becomes the stored count. Every path ends with a rebind, so when the item was not
		// updated, the row falls back from the optimistic view to its stored state.
		List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
		params.add(new OkHttpUtils.Param("upkId",userpkid));
		params.add(new OkHttpUtils.Param("laudType",laudType));
		params.add(new OkHttpUtils.Param("cpkId",commentpkId));
		OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/laudCommentMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
			@Override
			public void onSuccess(String response) {
				LoadingDialog.LoadingDismiss();
				// The tap gate reopens before parsing, so a reply that cannot be parsed cannot
				// leave likes blocked.
				isLaud=true;
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if(code==0){
						isLaud=true;
						if(laudType.equals("0")){
							item.setLaud(true);
						}else{
							item.setLaud(false);
						}
						item.setLaudNum(""+likenum);
						notifyDataSetChanged();
					}else if(code==-1){
						String error = jsonObject.getString("error");
						if(error.isEmpty()){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, error,Toast.LENGTH_LONG).show();
						}
					}else if(code ==-3){
						String error = jsonObject.getString("error");
						Toast.makeText(mContext, error,Toast.LENGTH_LONG).show();
						// Codes -3 and 1015 also log the user out and return them to sign-in after
						// the toast.
						cigarApplication.LogoutAndLogin();
					}else if(code==1001){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
					}else if(code==1015) {//用户账号已经被冻结
						String error = jsonObject.getString("error");
						if(error.isEmpty()){
							Toast.makeText(mContext, "该账号已被冻结",Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, error,Toast.LENGTH_LONG).show();
						}
						cigarApplication.LogoutAndLogin();
					}else{
						String error = jsonObject.getString("error");
						if(error.isEmpty()){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, error,Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed),Toast.LENGTH_LONG).show();
				}
				// Runs after every code and after a parse failure; on any non-zero code the item
				// is unchanged, so this rebind restores the earlier icon and count.
				notifyDataSetChanged();
			}

			// On a network failure the item is untouched, so the rebind undoes the optimistic icon
			// and count.
			@Override
			public void onFailure(Exception e) {
				LoadingDialog.LoadingDismiss();
				isLaud=true;
				notifyDataSetChanged();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed),Toast.LENGTH_LONG).show();
			}
		},params);
	}



	/**
	 * 初始化popuwindow
	 */
	public void showCommentPoputWindow(final String dupkId) {
		// The mention id list is recreated each time the popup opens. getAitePeople writes to it,
		// so it must not be called before the first showCommentPoputWindow. myAiteUserInfo is cleared
		// here too; entries whose mention was deleted are dropped on submit.
		PkIdArray = new JSONArray();
		myAiteUserInfo.clear();
		// Full width and content height; with SOFT_INPUT_ADJUST_RESIZE and INPUT_METHOD_NEEDED,
		// the keyboard opens with the popup and the popup is resized to stay above it.
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_popurwindowcomment, null);
		mCommentPopWindow = new PopupWindow(contentView);
		mCommentPopWindow.setWidth(width);
		mCommentPopWindow.setHeight(height);
		mCommentPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mCommentPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mCommentPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mCommentPopWindow.setTouchable(true);
		mCommentPopWindow.setOutsideTouchable(true);
		mCommentPopWindow.setFocusable(true);

		mCommentPopWindow.setTouchInterceptor(new View.OnTouchListener() {
			// A touch outside the popup dismisses it and is consumed; all other touches pass
			// through.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mCommentPopWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		TextView tv_doublecontext  = (TextView) contentView.findViewById(R.id.tv_doublecontext);
		tv_doublecontext.setVisibility(View.GONE);
		et_commentcontent = (EditText) contentView.findViewById(R.id.et_commentcontent);
		Button btn_commentsubmit = (Button) contentView.findViewById(R.id.btn_commentsubmit);
		btn_commentsubmit.setOnClickListener(new OnMultiClickListener() {
			// Shows the loading dialog, then rewrites each mention still present in the text. For
			// nickname Tom with pkId 42, every "@Tom " becomes "|M@Tom {42}M|", where M is the
			// textToMD5("cigar") marker that convert checks for. A user whose "@nick " no longer
			// appears, trailing space included, is removed from the list. The text is then posted
			// as a reply, with dupkId sent as the reply target.
			@Override
			public void onMultiClick(View v) {
				LoadingDialog.LoadingShow(mContext);
				String commentcontent = et_commentcontent.getText().toString();
				//将@的昵称替换为带用户标识的格式，已删除的@用户移出列表
				Iterator<UserBean.UserInfo> iterator = myAiteUserInfo.iterator();
				while(iterator.hasNext()){
					UserBean.UserInfo user = iterator.next();
					if(commentcontent.indexOf("@"+user.getNickName()+" ")>=0) {
						commentcontent = commentcontent.replace("@"+user.getNickName()+" ", "|"+baseActivity.textToMD5("cigar")+"@"+user.getNickName()+" {" + user.getPkId() + "}" + baseActivity.textToMD5("cigar")+"|");
					}else{
						iterator.remove();
					}
				}
				SubmitCommentReplyRequest(cigarApplication.getUserPkId(),
						commentcontent, dupkId);
			}
		});

		ImageButton imgbtn_commentaite = (ImageButton) contentView.findViewById(R.id.imgbtn_commentaite);
		imgbtn_commentaite.setOnClickListener(new OnMultiClickListener() {
			// Starts the followed-people screen with page type 4.
			@Override
			public void onMultiClick(View v) {
				aiteMyFocusPeople();
			}
		});
		View viewparent = ((Activity) mContext).getWindow().getDecorView();
		// Shown at the bottom of the activity's decor view, which is why mContext must be an
		// Activity.
		mCommentPopWindow.showAtLocation(viewparent, Gravity.BOTTOM, 0, 0);
	}


	public void aiteMyFocusPeople(){
		Intent intent = new Intent(mContext, MyFocusOnPeopleActivity.class);
		intent.putExtra("pagetype",4);
		mContext.startActivity(intent);
	}

	/**
	 * 向EditText追加以图片形式显示的文字
	 */
	private void showEditTextString(String addContent) {

		// The mention is drawn into a bitmap and laid over its own characters with an ImageSpan.
		// It shows as one image, while the text itself still holds "@nick ", which submit searches
		// for. The drawable's text size is the field's pixel size converted to sp, and after
		// appending, the cursor moves to the end.
		SpannableStringBuilder builder = new SpannableStringBuilder(addContent);
		TextDrawable textDrawable = new TextDrawable(mContext);
		textDrawable.setText(addContent);
		textDrawable.setTextSize(DensityUtils.px2sp(mContext, et_commentcontent.getTextSize()));
		textDrawable.setTextColor(mContext.getResources().getColor(R.color.search_backgroundcolor));
		ImageSpan imageSpan = new ImageSpan(mContext, drawableToBitmap(textDrawable));
		builder.setSpan(imageSpan, 0, addContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_commentcontent.append(builder);
		String contentString = et_commentcontent.getText().toString();
		et_commentcontent.setSelection(contentString.length());
	}

	//**添加@的用户
	public void getAitePeople(UserBean.UserInfo user){
		// Adds a mentioned user unless one with the same pkId is already listed; in that case only
		// the text_aiteed toast shows. Both branches do the same work; the empty-list branch just
		// skips the search. The popup must be open, since this appends to et_commentcontent and
		// PkIdArray.
		if(myAiteUserInfo.size()>0){
			Boolean isAited = false;
			for(UserBean.UserInfo userinfo :myAiteUserInfo){
				if(userinfo.getPkId().equals(user.getPkId())){
					Toast.makeText(mContext,mContext.getResources().getString(R.string.text_aiteed),Toast.LENGTH_LONG).show();
					isAited=true;
					break;
				}
			}
			if(!isAited){
				showEditTextString("@"+user.getNickName()+" ");
				myAiteUserInfo.add(user);
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("upkId",user.getPkId());
					PkIdArray.put(jsonObject);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}else{
			showEditTextString("@"+user.getNickName()+" ");
			myAiteUserInfo.add(user);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("upkId",user.getPkId());
				PkIdArray.put(jsonObject);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap. Drawables that are not opaque
	 * get ARGB_8888 to keep their transparency; opaque ones use RGB_565 at 2 bytes per pixel. An
	 * intrinsic width or height of 0 or less makes createBitmap throw.
	 */
	Bitmap drawableToBitmap(Drawable drawable) {
		final int width = drawable.getIntrinsicWidth();
		final int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	//**发布回复评论请求响应
	private void SubmitCommentReplyRequest(String upkId,String content,String mcpkId){
		// Posts the reply with the user's token. On code 0, a success toast shows and the popup
		// closes. On any other code or on failure, the popup stays open with its text, and codes
		// are handled as in the like request, including logout on -3 and 1015. The list is not
		// refreshed here.
		List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
		params.add(new OkHttpUtils.Param("upkId",upkId));
		params.add(new OkHttpUtils.Param("content",content));
		params.add(new OkHttpUtils.Param("mcpkId",mcpkId));
		OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/publishMsgReply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
			@Override
			public void onSuccess(String response) {
				LoadingDialog.LoadingDismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					int code = jsonObject.getInt("code");
					if(code==0){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.text_commentsuccess),Toast.LENGTH_LONG).show();
						mCommentPopWindow.dismiss();
					}else if(code==-1){
						String error = jsonObject.getString("error");
						if(error.isEmpty()){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, error,Toast.LENGTH_LONG).show();
						}
					}else if(code ==-3){
						String error = jsonObject.getString("error");
						Toast.makeText(mContext, error,Toast.LENGTH_LONG).show();
						cigarApplication.LogoutAndLogin();
					}else if(code==1001){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
					}else if(code==1015){
						String error = jsonObject.getString("error");
						if(error.isEmpty()){
							Toast.makeText(mContext,"该账号已被冻结",Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, error,Toast.LENGTH_LONG).show();
						}
						cigarApplication.LogoutAndLogin();
					}else{
						String error = jsonObject.getString("error");
						if(error.isEmpty()){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mContext, error,Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					// As with the like request, an unparseable reply here also shows
					// request_failed.
					e.printStackTrace();
					Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed),Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Exception e) {
				LoadingDialog.LoadingDismiss();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed),Toast.LENGTH_LONG).show();
			}
		},params);
	}
}
