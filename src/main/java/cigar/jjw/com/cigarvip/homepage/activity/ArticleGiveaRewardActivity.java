/*
 * Lets the signed-in user give some of their points to an article's author. setRootView takes the
 * giver, article and author ids from the launching intent and fills in the user's current points.
 * A tap on the give button checks the typed amount, shows the loading dialog and posts all four
 * values with the user token to msg/priseMsg. The response code then picks the toast and decides
 * whether the screen closes or the user is sent back to log in.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 打赏文章页，用积分打赏文章作者
 */
public class ArticleGiveaRewardActivity extends BaseActivity {

    private CigarApplication cigarApplication;
    private EditText et_rewardscore;
    //打赏人id,文章id,文章作者id
    private String upkId, mpkId, mupkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_article_givea_reward);
        cigarApplication = (CigarApplication) getApplication();
        // getStringExtra returns null for a missing extra, and the value is passed to the request
        // as it stands.
        upkId = getIntent().getStringExtra("upkId");
        mpkId = getIntent().getStringExtra("mpkId");
        mupkId = getIntent().getStringExtra("mupkId");
        // Has to come after cigarApplication is set, because initView reads the user's points from
        // it.
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_givereward));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            // A back tap that OnMultiClickListener.isFastClick reports as a rapid repeat is
            // ignored.
            if (!OnMultiClickListener.isFastClick()) {
                finish();
            }
        }
    }

    private void initView() {
        //现有积分
        TextView tv_rewardnowscore = findViewById(R.id.tv_rewardnowscore);
        tv_rewardnowscore.setText(cigarApplication.getUserInfo().getScoreNum());
        //打赏积分
        et_rewardscore = findViewById(R.id.et_rewardscore);
        TextView tv_givereward = findViewById(R.id.tv_givereward);
        tv_givereward.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String scoreNum = et_rewardscore.getText().toString().trim();
                // Only a whole number above zero gets through: "12" is sent, while "", "0", "-5",
                // "1.5" and "abc" show the not-null toast.
                if (!isPositiveInt(scoreNum)) {
                    Toast.makeText(ArticleGiveaRewardActivity.this, getResources().getString(R.string.text_rewardscorenotnull), Toast.LENGTH_LONG).show();
                } else {
                    LoadingDialog.LoadingShow(ArticleGiveaRewardActivity.this);
                    // The trimmed text is sent as typed, so "+5" or "007" passes the check and
                    // reaches the server in that form.
                    giveRewardRequest(upkId, mpkId, mupkId, scoreNum);
                }
            }
        });
    }

    /**
     * Integer.parseInt throws NumberFormatException for empty text, non-digits and values outside
     * int range, such as "3000000000". Each of these is treated as invalid here rather than
     * failing the click.
     */
    private static boolean isPositiveInt(String s) {
        try {
            return Integer.parseInt(s) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //打赏文章
    private void giveRewardRequest(String upkId, String mpkId, String mupkId, String scoreNum) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        params.add(new OkHttpUtils.Param("mupkId", mupkId));
        params.add(new OkHttpUtils.Param("scoreNum", scoreNum));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/priseMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so every outcome closes it, a malformed
                // body included.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when "code" is missing or not a number, which
                    // lands in the request_failed toast below.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(ArticleGiveaRewardActivity.this, getResources().getString(R.string.text_rewardsuccess), Toast.LENGTH_LONG).show();
                        finish();
                    } else if (code == -3) {
                        String errorMsg = jsonObject.getString("error");
                        Toast.makeText(ArticleGiveaRewardActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(ArticleGiveaRewardActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // getString throws when "error" is absent. An empty "error" falls back to
                        // the generic parameter-error text.
                        String errorMsg = jsonObject.getString("error");
                        if (errorMsg.isEmpty()) {
                            Toast.makeText(ArticleGiveaRewardActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ArticleGiveaRewardActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ArticleGiveaRewardActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(ArticleGiveaRewardActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }
}
