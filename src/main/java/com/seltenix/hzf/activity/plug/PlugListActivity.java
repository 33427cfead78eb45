/*
 * Shows a grid of service entries fetched from the server and opens the chosen entry's page in
 * PlugChrownActivity. onCreate registers this screen's handler on the shared PlugListRequest and
 * starts the fetch before it builds the adapter. The reply comes back as a message, and its parsed
 * entries go into the same list the adapter holds, so the grid refreshes without a new adapter. An
 * entry with no url only shows a toast.
 */
package com.seltenix.hzf.activity.plug;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能插件
 */
public class PlugListActivity extends BaseActivity {
	private ImageView back;
	private GridView gridView;
	private TextView title;
	private List<PlugInfo> pluginfos = new ArrayList<PlugInfo>();
	private PlugListAdapter adapter;
	private PlugListRequest request;
	private LinearLayout all;
	/**
	 * Replaces the list's contents rather than the list object, because the adapter keeps a
	 * reference to this exact list. After onDestroy the list is null, so a reply that arrives late
	 * is dropped.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(pluginfos!=null){
				pluginfos.clear();
				pluginfos.addAll(request.parseData(msg.obj.toString()));
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.plug_list);
		super.onCreate(savedInstanceState);
		//页面加载效果
		overridePendingTransition(R.anim.plug_push_up_in, 0);
		all = (LinearLayout) findViewById(R.id.all);
		title = (TextView) findViewById(R.id.title_info);
		title.setText("生活服务");
		// The request object is shared, so registering this handler replaces whichever handler was
		// set before.
		request = PlugListRequest.getInstance();
		request.setHandler(handler);
		request.getdata(this);
		
		gridView = (GridView) findViewById(R.id.plug_gridview);
		adapter = new PlugListAdapter(this, pluginfos, gridView);
		gridView.setAdapter(adapter);
		//去除item点击灰色闪动效果
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				String url=pluginfos.get(position).getUrl();
				String title=pluginfos.get(position).getTitle();
				// An empty or missing url marks a service that is not available yet, so its title
				// goes into a toast instead of opening a page.
				if(url==null || "".equals(url)){
					Toast.makeText(PlugListActivity.this, title+"功能即将上线，敬请期待", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(PlugListActivity.this,
							PlugChrownActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					startActivity(intent);
				}
			}
			
		});
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
		       finish();
		     }
		    });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
		if(pluginfos!=null){
			pluginfos.clear();
			pluginfos = null;
		}
		adapter = null;
		gridView = null;
	}
}
