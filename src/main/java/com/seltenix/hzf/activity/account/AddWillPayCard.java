/*
 * Screen where the user types a shopping card number to add. Add checks that the field is not
 * empty, passes the number to PayCardLogic.addPayCardList and closes the screen at once, without
 * waiting for the reply.
 */
package com.seltenix.hzf.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltenix.hzf.R;
import com.seltenix.hzf.activity.BaseActivity;

/**
 * 功能:添加购物卡。The reply goes to the handler MyWillPayCard registered (what 1), which adds
 * the card to its list, so no handler is set here.
 */
public class AddWillPayCard extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	/** 卡号 */
	private EditText cardEt;
	private Button add;

	@Override
	protected void onDestroy() {
		back = null;
		cardEt = null;
		add = null;
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.addcard);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title_info)).setText("添加购物卡");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// In this layout the card number field has the id emailEt.
		cardEt = (EditText) findViewById(R.id.emailEt);
		add = (Button) findViewById(R.id.add);
		add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			String card = cardEt.getText().toString();
			// Only an empty field is rejected; a number of spaces passes as a card number.
			if ("".equals(card)) {
				Toast.makeText(this, "卡号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			PayCardLogic.getInstance().addPayCardList(this, card);
			// Finishing right away leaves the result to the list screen's handler.
			finish();
			break;
		default:
			break;
		}
	}
}
