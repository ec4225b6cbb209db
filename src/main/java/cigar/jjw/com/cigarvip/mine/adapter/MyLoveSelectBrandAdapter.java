/*
 * Binds a list of brand names into rows inflated from the dialog_selectbrand layout. The row count
 * comes from mList, while each row's text comes from cigarTypeBean's data list at the same index.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;

import java.util.List;
import java.util.Map;

public class MyLoveSelectBrandAdapter extends RecyclerView.Adapter<MyLoveSelectBrandAdapter.MyViewHolder>{
    private List<Map<String, Bitmap>> mList;
    private Context context;
    private CigarTypeInfoBean cigarTypeBean;

    public MyLoveSelectBrandAdapter(CigarTypeInfoBean cigarTypeBean, List<Map<String, Bitmap>> mList, Context context) {
        this.mList = mList;
        this.context = context;
        this.cigarTypeBean = cigarTypeBean;
    }
    @Override
    public MyLoveSelectBrandAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_selectbrand,viewGroup,false);
        return new MyLoveSelectBrandAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyLoveSelectBrandAdapter.MyViewHolder holder, int position) {
        // Reads the brand name by position from cigarTypeBean.getData(), so that list must hold at
        // least getItemCount() entries.
        holder.tv_cigarbrandname.setText(cigarTypeBean.getData().get(position).getBrandName());
    }

    @Override
    public int getItemCount() {
        // The count is taken from the size of mList, not from the brand list.
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_cigarbrandname;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_cigarbrandname = itemView.findViewById(R.id.tv_cigarbrandname);
        }
    }
}
