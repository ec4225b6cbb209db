/*
 * Shows the users who gave a reward for a post, passed in as a serializable list. The list size
 * fills a total-count line. The users appear in a six-column grid, each with a nickname and a
 * circle-cropped avatar. Tapping any user other than the current one opens that user's home page.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 赏赞详情用户列表
 */
public class PrizeUserListActivity extends BaseActivity {

    private CigarApplication cigarApplication;
    private LinearLayout linear_dashanglist;
    private TextView tv_dashangallnum;//打赏总数
    private RecyclerView recycler_dashang;//打赏人名单
    //打赏人信息
    private List<UserBean.UserInfo> allUserInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_prize_user_list);
        cigarApplication = (CigarApplication) getApplication();
        allUserInfo = (List<UserBean.UserInfo>) getIntent().getSerializableExtra("prizeUsers");
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_prizedetail));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_back) {
            PrizeUserListActivity.this.finish();
        }
    }

    //初始化视图
    public void initView() {
        linear_dashanglist = findViewById(R.id.linear_dashanglist);
        tv_dashangallnum = findViewById(R.id.tv_dashangallnum);
        recycler_dashang = findViewById(R.id.recycler_dashang);
        linear_dashanglist.setVisibility(View.VISIBLE);
        // The count goes into the format string as text; for example, three users insert "3".
        tv_dashangallnum.setText(String.format(getResources().getString(R.string.text_arewardallnum), "" + allUserInfo.size()));
        DashangPeopleQuickAdapter quickAdapter = new DashangPeopleQuickAdapter(R.layout.item_prizeuser, allUserInfo);
        recycler_dashang.setAdapter(quickAdapter);
        recycler_dashang.addItemDecoration(new SpaceItemDecoration(5, 5, 10, 5));
        // Six avatars fit on each row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        recycler_dashang.setLayoutManager(layoutManager);
        quickAdapter.notifyDataSetChanged();
        //点击事件
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping your own entry does nothing. Any other entry opens UsersHomeActivity
                // with that user's pkId.
                if (!allUserInfo.get(position).getPkId().equals(cigarApplication.getUserPkId())) {
                    Intent intent = new Intent(PrizeUserListActivity.this, UsersHomeActivity.class);
                    intent.putExtra("userPkId", allUserInfo.get(position).getPkId());
                    startActivity(intent);
                }
            }
        });
    }

    //打赏人列表适配器
    public class DashangPeopleQuickAdapter extends BaseQuickAdapter<UserBean.UserInfo, BaseViewHolder> {
        public DashangPeopleQuickAdapter(int layoutResId, List<UserBean.UserInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserBean.UserInfo item) {
            helper.setText(R.id.tuijianren_name, item.getNickName());
            if (!isDestroy((Activity) mContext)) {
                Glide.with(mContext)
                        .load(item.getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into((ImageView) helper.getView(R.id.tuijian_head));
            }
        }
    }

}
