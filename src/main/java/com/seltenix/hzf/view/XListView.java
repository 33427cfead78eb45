/*
 * Touch handling in onTouchEvent drives both ends through a shared NORMAL/READY/LOADING display
 * state. Dragging changes the header's layout height or the footer's bottom padding by the finger
 * distance divided by OFFSET_RADIO; on release, a header taller than its measured content starts a
 * refresh and a footer pulled past PULL_LOAD_MORE_DELTA starts a load. mPullRefreshing and
 * mPullLoading stay set until the owner calls stopRefresh or stopLoadMore, so each listener
 * callback fires once per load.
 */
package com.seltenix.hzf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenix.hzf.R;

/**
 * ListView with pull down to refresh and pull up (or tap the footer) to load more. It puts two
 * header rows of its own before any caller's (the pull header and an empty spacer), so list
 * position 2 is adapter row 0. Its headers and footer never deliver item clicks.
 */
public class XListView extends ListView {

	/**
	 * onRefresh comes from a released pull, onLoadMore from a pull-up or a footer tap; the owner
	 * ends each with stopRefresh or stopLoadMore.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final int NORMAL = 0;
	private static final int READY = 1;
	private static final int LOADING = 2;
	// 上拉超过50px松开加载更多
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger-to-view ratio: a 90 px drag moves the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * Raw Y of the previous event; -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;

	private LinearLayout mHeader;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Learnt from layout; while it is still 0, no pull can reach READY or start a refresh.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	private int mFooterPull;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// 头部：外层随内容，内层容器的高度随下拉变化，内容贴底
		LinearLayout header = new LinearLayout(context);
		mHeader = (LinearLayout) View.inflate(context, R.layout.xlistview_header, null);
		// Height 0 hides the header at rest; setVisibleHeight later grows it through these same
		// layout params.
		header.addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeader.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeader.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeader.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.xlistview_header_time);
		addHeaderView(header, null, false);
		addHeaderView(new View(context), null, false);
		mHeaderContent.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Only a positive height is kept, so a layout pass that reports 0 does not erase
				// the value learnt earlier.
				if (mHeaderContent.getHeight() > 0) {
					mHeaderHeight = mHeaderContent.getHeight();
				}
			}
		});

		// 底部：不参与条目点击，点击自身加载更多
		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The footer content starts hidden, and taps do nothing until setPullLoadEnable(true) is
		// called.
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling also clears a load still marked as running, so the footer can be tapped
			// again.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(NORMAL);
		}
		// The header collapses even when no refresh was running, clearing a header left partly
		// pulled.
		setVisibleHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getVisibleHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		// Layout is requested only when the height really changes, since every move event calls
		// this.
		if (lp.height != height) {
			lp.height = height;
			mHeader.setLayoutParams(lp);
		}
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == LOADING) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == LOADING ? View.INVISIBLE : View.VISIBLE);
		// LOADING keeps the normal text, but the hint is hidden then.
		mFooterHint.setText(state == READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void setFooterPull(int pull) {
		// The pull doubles as bottom padding, so the footer visibly stretches; a pull of 60 passes
		// the 50 px mark and shows the READY hint.
		mFooterPull = pull < 0 ? 0 : pull;
		mFooterContent.setPadding(mFooterContent.getPaddingLeft(), mFooterContent.getPaddingTop(),
				mFooterContent.getPaddingRight(), mFooterPull);
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(mFooterPull > PULL_LOAD_MORE_DELTA ? READY : NORMAL);
		}
	}

	private void startLoadMore() {
		// Guards against a second load while one runs and against taps on a disabled footer.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A stream that reaches here without a DOWN first starts tracking from its own position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 两个头部静止时高度为0，列表保留选中项时第0行可能不算可见，故第0、1行都算顶部
			if (mEnablePullRefresh && getFirstVisiblePosition() <= 1
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// 下拉：头部随手指变高
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				// While refreshing, the header keeps its LOADING look; otherwise it reads READY
				// once taller than the content, e.g. 70 px against 60 px.
				if (!mPullRefreshing) {
					setHeaderState(mHeaderHeight > 0 && getVisibleHeight() > mHeaderHeight ? READY : NORMAL);
				}
				// 下拉归本控件：列表放下这次按下，松手时不点开（或长按）按下的那一行
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			} else if (getLastVisiblePosition() == getCount() - 1 && (mFooterPull > 0 || deltaY < 0)) {
				// 上拉：底部留白随手指变高
				setFooterPull(mFooterPull - (int) (deltaY / OFFSET_RADIO));
			}
			// Footer pulls are not consumed: the move still reaches ListView below.
			break;
		default:
			mLastY = -1;
			if (getVisibleHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > 0
						&& getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// While refreshing, the header settles at exactly its content height, so the
				// progress stays in view until stopRefresh.
				setVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			if (mFooterPull > 0) {
				if (mFooterPull > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterPull(0);
			}
			break;
		}
		// Down events, footer moves and releases also go to ListView, so clicks, scrolling and
		// flings keep working.
		return super.onTouchEvent(ev);
	}
}
