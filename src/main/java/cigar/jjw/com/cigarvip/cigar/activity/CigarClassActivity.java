/*
 * Menu of one brand's categories: one notes entry and three cigar list entries. It reads the brand
 * name and id from the intent and shows the name as the title. Each row starts another activity
 * and passes both values on to it. The three list rows all open AllCigarListActivity and differ
 * only in the cigarType they send, which picks the page that screen opens on.
 */
package cigar.jjw.com.cigarvip.cigar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

/**
 * 当前品牌所有的分类
 */
 
public class CigarClassActivity extends BaseActivity {
    private String brandName, brandPkId; //品牌名字,品牌id
    /**
     * Each row gets its own click listener in initView; the activity's onClick handles only the
     * title back button.
     */
    private RelativeLayout relative_cigarnotes, relative_cigarnormal, relative_cigarlimited, relative_cigarregional; //评价笔记，  普通类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_cigar_class);
        // Read before initView because the row listeners use these fields when tapped, and
        // initWidght uses brandName as the title.
        brandName = getIntent().getStringExtra("brandName");
        brandPkId = getIntent().getStringExtra("brandPkId");
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(brandName);
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {  // 返回
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 加载评添加笔记，普通，限量，地区限定
     */
    public void initView(){
        relative_cigarnotes = (RelativeLayout)findViewById(R.id.relative_cigarnotes);
        relative_cigarnotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notes screen receives the brand id and name but no cigarType.
                Intent intent = new Intent(CigarClassActivity.this,CigarNotesActivity.class);
                intent.putExtra("brandPkId", brandPkId);
                intent.putExtra("brandName", brandName);
                startActivity(intent);
            }
        });
        relative_cigarnormal = (RelativeLayout)findViewById(R.id.relative_cigarnormal);
        relative_cigarnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CigarClassActivity.this,AllCigarListActivity.class);
                intent.putExtra("brandPkId", brandPkId);
                intent.putExtra("brandName", brandName);
                // 0, 1 and 2 are the page indexes AllCigarListActivity uses for normal, limited
                // and regional. Example: the limited row below sends 1, so that screen opens on
                // its second tab.
                intent.putExtra("cigarType", 0);
                startActivity(intent);
            }
        });

        relative_cigarlimited = (RelativeLayout)findViewById(R.id.relative_cigarlimited);
        relative_cigarlimited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CigarClassActivity.this,AllCigarListActivity.class);
                intent.putExtra("brandPkId", brandPkId);
                intent.putExtra("brandName", brandName);
                intent.putExtra("cigarType", 1);
                startActivity(intent);
            }
        });
        relative_cigarregional = (RelativeLayout)findViewById(R.id.relative_cigarregional);
        relative_cigarregional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CigarClassActivity.this,AllCigarListActivity.class);
                intent.putExtra("brandPkId", brandPkId);
                intent.putExtra("brandName", brandName);
                intent.putExtra("cigarType", 2);
                startActivity(intent);
            }
        });
    }
}
