/*
 * Feeds a list of KindInfo categories into an Android list widget, one row per item showing an
 * icon and a name. getView builds or reuses a row and takes the name from the KindInfo. It
 * resolves the icon by matching the KindInfo id against the ids declared in Kind. It paints the
 * name red when that id equals the kind saved in the shared ClassifyManager singleton for the page
 * chosen by useBy. Ids that match no Kind constant get the map_default picture.
 */
package com.seltenix.hzf.activity.act;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.city.KindInfo;

import java.util.ArrayList;
import java.util.List;

public class ClassfyAdapter extends BaseAdapter {
	private List<KindInfo> list = new ArrayList<KindInfo>();
	private Context context;
	
	/**
	 * 决定高亮哪个页面所选的分类：2 为 normal 页面，1 为 special 页面
	 */
	private int useBy ;
	/**
	 * Stores the caller's list reference itself, not a copy, so getCount and getView always read
	 * its current contents.
	 */
	public ClassfyAdapter(Context context, List<KindInfo> list, int useBy){
		this.context = context;
		this.list = list;
		this.useBy = useBy;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Compares kindId with each Kind constant's getKindId() in turn and keeps the drawable of the
	 * one that matches. For example, 6 matches canyin and returns its picture, while 1 matches
	 * nothing and falls through to map_default.
	 */
	public Drawable getDrawable(int kindId) {

		int drawableId = Kind.sale.getDrawable();
		if(kindId == Kind.sale.getKindId())
			drawableId = Kind.sale.getDrawable();
		else if(kindId == Kind.baihuo.getKindId())
			drawableId = Kind.baihuo.getDrawable();
		else if(kindId == Kind.canyin.getKindId())
			drawableId = Kind.canyin.getDrawable();
		else if(kindId == Kind.chaoshi.getKindId())
			drawableId = Kind.chaoshi.getDrawable();
		else if(kindId == Kind.yiliaoyongping.getKindId())
			drawableId = Kind.yiliaoyongping.getDrawable();
		else if(kindId == Kind.jiadian.getKindId())
			drawableId = Kind.jiadian.getDrawable();
		else if(kindId == Kind.jiayouzhan.getKindId())
			drawableId = Kind.jiayouzhan.getDrawable();
		else if(kindId == Kind.yanjiuxiaoshou.getKindId())
			drawableId = Kind.yanjiuxiaoshou.getDrawable();
		else if(kindId == Kind.qiche.getKindId())
			drawableId = Kind.qiche.getDrawable();
		else if(kindId == Kind.shenghuo.getKindId())
			drawableId = Kind.shenghuo.getDrawable();
		else if(kindId == Kind.yule.getKindId())
			drawableId = Kind.yule.getDrawable();
		else if(kindId == Kind.zhubao.getKindId())
			drawableId = Kind.zhubao.getDrawable();
		else
			// 当所有情况例外的时候加以图
			drawableId = R.drawable.map_default;
		return context.getResources().getDrawable(drawableId);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHolder;
		
		// A null convertView means no recycled row is available, so a row is inflated and its two
		// child views are cached in a holder stored as the view's tag. Recycled rows read the
		// holder back instead of searching for the views again.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.classify, null);
			viewHolder = new ViewHodler();
			viewHolder.typeName=(TextView) convertView.findViewById(R.id.city_name);
			viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHodler) convertView.getTag();
		}
		viewHolder.typeName.setText(list.get(position).getName());
		viewHolder.typeIcon.setImageDrawable(getDrawable(list.get(position).getId()));
		// Each branch sets a color in both cases because a recycled row still carries the previous
		// row's color. If useBy is neither ClassifyManager.CLASSIFY nor 1, no color is set and a
		// reused row keeps whatever color it had.
		if (useBy == ClassifyManager.CLASSIFY) {//normal页面所选的分类
			if (ClassifyManager.getInstance().getKindTypeByNear() == list.get(position).getId()) {
				viewHolder.typeName.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				viewHolder.typeName.setTextColor(context.getResources().getColor(R.color.black));
			}
		}else if (useBy == 1) {
			if (ClassifyManager.getInstance().getKindTypeBySpecial()== list.get(position).getId()){
				viewHolder.typeName.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				viewHolder.typeName.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		return convertView;
	}
	class ViewHodler{
		ImageView typeIcon;
		TextView typeName;
	}
}
