/*
 * Message screen that lists locally stored TopicMessage records in a vertical RecyclerView and
 * routes taps on them to a browser, a book detail page or a subject page. The list comes only from
 * QuavivexMsgDao when initAdapter builds the adapter; requestDatas is empty, so paging adds
 * nothing, and with no stored messages the loading view shows an empty-state image and text
 * instead. The rounded image displayer is created while building the action bar and then used for
 * every bound row.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.work.Debugs;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.TopicMessage;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.db.QuavivexMsgDao;
import com.quavivex.android.LYReader.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐阅小秘
 */
public class QuavivexMsgActivity extends SimpleActivity implements View.OnClickListener{
	
	public static void openQuavivexMsgActivity(Context context){
		context.startActivity(new Intent(context, QuavivexMsgActivity.class));
	}

	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBar = mInflater.inflate(R.layout.base_actionbar_return, null);
		TextView title = (TextView)actionBar.findViewById(R.id.tv_title);
		title.setText(R.string.quavivex_msg);
		actionBar.findViewById(R.id.iv_return).setOnClickListener(this);
		int layoutMargin = getResources().getDimensionPixelOffset(R.dimen.radioRound);
		// displayer is shared with MsgAdapter.bindItem, so rows rely on it having been set here.
		displayer = new RoundedDisplayer(layoutMargin,0, R.drawable.ic_launcher, R.drawable.ic_launcher);
		return actionBar;
	}

	@Override
	protected void requestDatas(int pageIndex, int pageSize) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.iv_return:
            finish();
            break;
		}
	}

	@Override
	protected String[] registerActions() {
		return null;
	}
	/**
	 * Holds the messages in memory; getDataCount reports their number and bindItem indexes the
	 * list directly by position.
	 */
	class MsgAdapter extends HeaderFooterAdapter{
		List<TopicMessage> messages = new ArrayList<TopicMessage>();
		/**
		 * Appends without removing duplicates, so calling it twice would list the same messages
		 * twice.
		 */
		public void addMessages(List<TopicMessage> messages){
			this.messages.addAll(messages);
		}
		@Override
		public int getDataCount() {
			return messages.size();
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {

			MsgViewHolder holder = (MsgViewHolder) viewHolder;
			TopicMessage mInfo = messages.get(position);
			holder.tvContent.setText(mInfo.getDescription());
			holder.tvTitle.setText(mInfo.getTopicName());
			holder.tvTime.setText(DateUtils.formatRelativeTime(mContext, mInfo.getRecordTime(), ""));
			// Every row's head image is requested with the same empty address through the shared
			// displayer, whatever the message.
			Volley.getInstance().loadImage("",holder.imageHead, displayer);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.activity_lectekmsg_item, parent, false);
			return new MsgViewHolder(view);
		}
		
		class MsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			private ImageView imageHead;
			TextView tvContent,tvTitle,tvTime;
			public MsgViewHolder(View itemView) {
				super(itemView);
				imageHead = (ImageView) itemView.findViewById(R.id.iv_quavivex_head);
				tvContent = (TextView) itemView.findViewById(R.id.tv_msgcontent);
				tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
				tvTime = (TextView) itemView.findViewById(R.id.tv_time);
				itemView.setOnClickListener(this);
				
			}

			@Override
			public void onClick(View v) {
				// The adapter position is converted with toDataPosition before indexing messages,
				// so the tap maps to the same item bindItem showed.
				int position = toDataPosition(getAdapterPosition());
				TopicMessage mInfo = messages.get(position);
				int mSource = mInfo.getMsgSource();
				String type = mInfo.getOperateType();
				
				// Only messages with source 3 react to taps: operateType "14" opens its tertiary
				// text as a web address, "12" opens the book by topic id, "13" opens the subject
				// by secondary name and subject id, and other types do nothing.
				if(mSource==3){
					if(type.equals("14")){
						try {
							String url = mInfo.getTertiaryText();
							if (!url.startsWith("http") && !url.startsWith("HTTP")) {
								url = "http://" + url;
							}
							Intent intent = new Intent(Intent.ACTION_VIEW);  
					        intent.addCategory(Intent.CATEGORY_BROWSABLE);
					        intent.setData(Uri.parse(url));
							startActivity(intent);
						} catch (Exception e) {
							Debugs.d("cqy", e.toString());
							QuavivexMsgActivity.this.showToast("浏览器不可用");
						}
					}else if(type.equals("12")){//图书信息
						int bookId = mInfo.getTopicId();
						EBookInfoActivity2.lanuch(mContext, String.valueOf(bookId));
					}else if(type.equals("13")){//推荐 进去专题
						String mTopicName = mInfo.getSecondaryName();
						String mTopicId = mInfo.getSubjectId();
						SubjectDetailActivity.openActivity(mContext,mTopicName,mTopicId);
					}
				
				}
				
			}
			
		}
		
	}
	@Override
	protected LinearLayoutManager initLayoutManager() {
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		// The loading view is hidden here; initData can instead make it show the empty state.
		mLoadingView.setVisibility(View.INVISIBLE);
		return manager;
	}

	@Override
	protected HeaderFooterAdapter initAdapter() {
		MsgAdapter adapter = new MsgAdapter();
		initData(adapter);
		return adapter;
	}
	BitmapDisplayer displayer;

	private void initData(MsgAdapter adapter) {
		QuavivexMsgDao msgDao = QuavivexMsgDao.getInstance(this);
		List<TopicMessage> messages = msgDao.queryMessages();
		// An empty result shows the empty-state image and text and leaves the adapter empty;
		// otherwise the DAO is queried again and that second result is what gets added.
		if(messages.size()==0){
			mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless, "暂无乐阅小秘消息");
		}else{
			adapter.addMessages(msgDao.queryMessages());
		}
	
	}
}
