/*
 * Lists the user's pay cards and lets each row query its balance, change its password or be
 * deleted. Every request goes through the PayCardLogic singleton, and each reply comes back to
 * `handler` as a Message: `what` picks the operation and `obj` holds the reply text, which
 * PayCardLogic parses. The handler then edits `cards` and refreshes the adapter.
 * `alreadyQueryMoney` (card ids whose balance has been fetched) is shared state between the
 * handler and getView. So are `currentPosition` and `lastPosition`, which record the row that a
 * pending delete or balance reply applies to. The handler has to be registered before any request
 * is sent, and onDestroy unregisters it.
 */
package com.seltenix.hzf.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;
import com.seltenix.hzf.activity.act.ActLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:我的购物卡
 */
public class MyWillPayCard extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private ImageView back;
	/** 添加-》添加购物卡 */
	private ImageView addcard;
	/** 报失 */
	private Button reportloss;
	/** 购物卡列表 */
	private ListView listView;
	/** 数据列表 */
	private List<PayCardInfo> cards = new ArrayList<PayCardInfo>();
	/** 列表适配器 */
	private MyCardAdapter adapter;
	/** 密码 */
	private EditText screat;
	/** 确定按钮 */
	private Button sure;
	private RelativeLayout all;
	/**
	 * Row whose delete is awaiting a reply. Only the menu's delete choice sets it, and handler
	 * case 2 reads it.
	 */
	private int currentPosition = 0;
	private final static int KEY_VIEW = R.id.money;
	/** 上次查询余额的列表位置 */
	private int lastPosition;
	/** 查询过余额的项 */
	private List<Integer> alreadyQueryMoney = new ArrayList<Integer>();
	/** 旧密码输入框 */
	private EditText mOldPwd;
	/** 新密码输入框 */
	private EditText mNewPwd;
	/** 确认密码输入框 */
	private EditText mAgainPwd;
	/** 旧密码 */
	private String oldPwdStr;
	/** 新密码 */
	private String newPwdStr;
	/** 确认密码 */
	private String againPwdStr;

	private Button mSave;

	@Override
	protected void onDestroy() {
		// A reply that arrives after leaving would reach the nulled list below.
		PayCardLogic.getInstance().setHandler(null);
		back = null;
		addcard = null;
		reportloss = null;
		listView = null;
		cards = null;
		adapter = null;
		screat = null;
		sure = null;
		all = null;
		alreadyQueryMoney = null;
		mOldPwd = null;
		mNewPwd = null;
		mAgainPwd = null;
		mSave = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mycard);
		super.onCreate(savedInstanceState);
		// initData sends the list request, and initView creates the adapter that every
		// list-changing handler case calls. A reply must therefore not be handled before initView
		// has run.
		initData();
		initView();
	}

	/**
	 * Called after each change to `cards`. An empty list shows the no_paycard image as the
	 * background; otherwise a plain colour is used.
	 */
	private void refreshBG() {
		if (cards.isEmpty()) {
			all.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.no_paycard));
		} else {
			all.setBackgroundColor(getResources().getColor(R.color.defult_color));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cases 0 to 4 are list, add, delete, balance and change password. Any other `what` is
			// ignored.
			switch (msg.what) {
			case 0:
				// 获取购物卡列表
				cards.clear();
				cards.addAll(PayCardLogic.getInstance().parseCardList(
						msg.obj.toString()));
				adapter.notifyDataSetChanged();
				refreshBG();
				break;
			case 1:
				// 添加购物卡
				PayCardInfo info = PayCardLogic.getInstance().parseAddCard(
						MyWillPayCard.this, msg.obj.toString());
				if (info != null) {
					// The new card goes to index 0, which moves every existing row down by one
					// position.
					cards.add(0, info);
					adapter.notifyDataSetChanged();
					refreshBG();
				}
				break;
			case 2:
				// 删除购物卡
				int flag = PayCardLogic.getInstance().deleteWillCard(
						MyWillPayCard.this, msg.obj.toString());
				// Only a result of 1 removes the row. Any other result leaves the list as it was.
				if (flag == 1) {
					// The id is read from `cards.get(currentPosition)`, so it must be dropped
					// before the row is removed below.
					if (alreadyQueryMoney.contains(cards.get(currentPosition)
							.getId())) {
						// Integer.valueOf makes this remove(Object), which removes by value. A
						// plain int would call remove(index) instead.
						alreadyQueryMoney.remove(Integer.valueOf(cards.get(currentPosition)
								.getId()));
					}
					cards.remove(currentPosition);
					adapter.notifyDataSetChanged();
					refreshBG();
				}
				break;
			case 3:
				// 查询余额
				PayCardInfo cardInfo = PayCardLogic.getInstance()
						.parseQueryMoney(MyWillPayCard.this, msg.obj.toString());
				if (cardInfo != null) {
					// The contains check keeps each id in the list at most once, however often the
					// balance is queried.
					if (!alreadyQueryMoney.contains(cardInfo.getId())) {
						alreadyQueryMoney.add(cardInfo.getId());
					}
					// The balance is stored on the card and getView shows it for queried ids.
					cards.get(lastPosition).setMoney(cardInfo.getMoney());
					adapter.notifyDataSetChanged();
				}
				break;
			// The reply is handled entirely by parseChangePassword, and the card list does not
			// change.
			case 4:
				// 修改密码
				PayCardLogic.getInstance().parseChangePassword(
						MyWillPayCard.this, msg.obj.toString());
				break;

			default:
				break;
			}
		}
	};

	private void initData() {
		// The handler is registered before the list request, so the list reply can reach this
		// activity.
		PayCardLogic.getInstance().setHandler(handler);
		PayCardLogic.getInstance().getPayCardList(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		addcard = (ImageView) findViewById(R.id.addcard);
		addcard.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.mycard);
		adapter = new MyCardAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);

		all = (RelativeLayout) findViewById(R.id.all);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Opens the add-card screen. Cards added through this screen reach the list through
		// handler case 1.
		case R.id.addcard:
			Intent intent = new Intent();
			intent.setClass(this, AddWillPayCard.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 功能:自定义Adapter
	 */
	class MyCardAdapter extends BaseAdapter {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MyCardAdapter() {

		}

		public int getCount() {
			return cards.size();
		}

		public Object getItem(int position) {
			return cards.get(position);
		}

		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is none to reuse. A reused view brings
			// its ViewHolder back through its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.card_item, null);
				holder = new ViewHolder();
				holder.card = (TextView) convertView.findViewById(R.id.card);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.oper = (ImageView) convertView.findViewById(R.id.oper);
				holder.numric = (TextView) convertView.findViewById(R.id.numric);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows a 1-based row number, so position 0 displays "1".
			holder.numric.setText((position + 1) + "");
			// Row views are recycled, so the position is written on the icon each time. The one
			// shared listener reads it back to find the row.
			holder.oper.setTag(position);
			holder.oper.setOnClickListener(onClickListener);
			holder.card.setText(cards.get(position).getCard());
			// The balance is shown only for cards queried in this session. INVISIBLE hides the
			// text but keeps its space in the row layout.
			if (alreadyQueryMoney.contains(cards.get(position).getId())) {
				holder.money.setVisibility(TextView.VISIBLE);
				holder.money.setText("余额：￥" + cards.get(position).getMoney());
			} else {
				holder.money.setVisibility(TextView.INVISIBLE);
			}
			return convertView;
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the Integer position that getView stored on the icon.
				Dialog dialog = showOperListDialog((Integer) v.getTag());
				dialog.show();
			}
		};

		/**
		 * Builds the row menu from R.array.oper. Choices 0, 1 and 2 open the balance query, change
		 * password and delete confirmation. Only delete stores the position on the activity,
		 * because handler case 2 needs it when the reply arrives.
		 */
		private Dialog showOperListDialog(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MyWillPayCard.this);
			builder.setTitle("操作选项");
			builder.setItems(R.array.oper,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							switch (which) {
							case 0:
								queryMoney(position, null);
								break;
							case 1:
								showChangePwdDialog(position);
								break;
							case 2:
								currentPosition = position;
								showDialod(position);
								break;
							}
						}
					});
			return builder.create();
		}

		/**
		 * Opens a full-screen translucent dialog. The dialog stays open after a validation error
		 * and closes only once the request has been sent with the card number of `position`.
		 */
		private void showChangePwdDialog(final int position) {
			final Dialog dialog = new Dialog(MyWillPayCard.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.account_changepwd_dialog);
			mOldPwd = (EditText) dialog.findViewById(R.id.oldscreat);
			mNewPwd = (EditText) dialog.findViewById(R.id.newscreat);
			mAgainPwd = (EditText) dialog.findViewById(R.id.surescreat);
			mSave = (Button) dialog.findViewById(R.id.sureBt);
			Button cancel = (Button) dialog.findViewById(R.id.cancelBt);

			mSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oldPwdStr = mOldPwd.getText().toString();
					newPwdStr = mNewPwd.getText().toString();
					againPwdStr = mAgainPwd.getText().toString();

					// All three fields must be non-empty, and the new password must match the
					// confirmation.
					if (oldPwdStr == null || newPwdStr == null
							|| againPwdStr == null || oldPwdStr.equals("")
							|| newPwdStr.equals("") || againPwdStr.equals("")) {
						Toast.makeText(MyWillPayCard.this, "请完善信息",
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (!newPwdStr.equals(againPwdStr)) {
						Toast.makeText(MyWillPayCard.this, "两次输入的密码不一致",
								Toast.LENGTH_SHORT).show();
					} else {
						PayCardLogic.getInstance().changePassword(
								MyWillPayCard.this, oldPwdStr, newPwdStr,
								cards.get(position).getCard());
						dialog.dismiss();
					}
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		/**
		 * Asks for the card password and sends the balance query. The reply is handled in handler
		 * case 3.
		 */
		private void queryMoney(final int position, View view) {
			final Dialog dialog = new Dialog(MyWillPayCard.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.inputpwd_dialog);
			screat = (EditText) dialog.findViewById(R.id.screat);
			sure = (Button) dialog.findViewById(R.id.sureBt);
			Button cancel = (Button) dialog.findViewById(R.id.cancelBt);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty field gets its own message before the length check runs.
					if (screat.length() == 0) {
						Toast.makeText(MyWillPayCard.this, "密码不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Only inputs shorter than 6 are rejected. For example, "12345" (length 5) is
					// refused, while input of 6 or more characters passes.
					if (screat.length() < 6) {
						Toast.makeText(MyWillPayCard.this, "密码必须为6位",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Sends the card number, the typed password and the card id converted to a
					// string.
					PayCardLogic.getInstance().queryMoney(
							MyWillPayCard.this,
							cards.get(position).getCard(),
							screat.getText().toString(),
							cards.get(position).getId() + "");
					// Handler case 3 stores the balance on card lastPosition. The reply is
					// queued, so this assignment is done before it is handled.
					lastPosition = position;
					dialog.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * 功能:列表项视图
	 */
	public final class ViewHolder {
		/** 卡号 */
		public TextView card;
		/** 余额 */
		public TextView money;
		/** 补挂失操作-》重置操作 */
		public TextView change;
		/** 补挂失操作-》查询操作 */
		public TextView query;

		/** 列表编号 */
		public TextView numric;

		/** 操作 */
		public ImageView oper;
	}

	/**
	 * Opens the same row menu as the row's icon. Returning false leaves the long click unconsumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Dialog dialog = adapter.showOperListDialog(position);
		dialog.show();
		return false;
	}

	/**
	 * Asks for confirmation and then sends the delete for the card's id. Negative only closes the
	 * dialog. The reply is handled in handler case 2, which removes the row at `currentPosition`.
	 */
	private void showDialod(final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("是否确认删除？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PayCardLogic.getInstance().deleteCard(MyWillPayCard.this,
						cards.get(position).getId() + "");
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		dialog.show();
	}

	/**
	 * Parses `msg.obj` with ActLogic and shows one toast when the result is 1 and another for any
	 * other result.
	 */
	private Handler deleteHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			int isDeleteSucceed = ActLogic.getActLogic().isDeleteSucceed(
					(String) msg.obj);
			if (isDeleteSucceed == 1) {
				Toast.makeText(MyWillPayCard.this, "\u522a\u9664\u6210\u529f\uff01", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(MyWillPayCard.this, "\u522a\u9664\u5931\u6557\uff01", Toast.LENGTH_SHORT)
						.show();
			}

		}
	};
}
