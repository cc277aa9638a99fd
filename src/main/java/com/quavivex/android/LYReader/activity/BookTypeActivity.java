/*
 * Lets the user pick up to MAX_SELECT favourite book types from a two-column grid, then saves only
 * the changes against their existing hobbies. lanuch passes the user and current hobbies as
 * extras, and onBaseCreate reads them. onViewCreated adds the divider decoration and calls
 * initData, which fetches the types, pre-selects those matching a hobby and refreshes the adapter.
 * The adapter, decoration, click handler and saveInterests all share bookTypes and each
 * IdNamePair's selected flag. Saving posts added and removed hobby ids in one request and returns
 * the full selection as the activity result.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.work.Debugs;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.Hobby;
import com.quavivex.android.LYReader.model.IdNamePair;
import com.quavivex.android.LYReader.model.User;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.CommonUtils;
import com.quavivex.android.LYReader.util.JsonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 喜欢的书籍类型
 */
public class BookTypeActivity extends SimpleActivity implements OnClickListener{
	/**
	 * Checked by isSelectedCountOver only when a row is being turned on; turning a row off is
	 * never blocked.
	 */
	public static final int MAX_SELECT=5;//最大可以选择个数

	/**
	 * Its id is sent as userId when saving.
	 */
	private User account;
	/**
	 * Replaced by initData's response. Each item's selected flag is the on-screen selection state
	 * that saveInterests reads.
	 */
	private List<IdNamePair> bookTypes = new ArrayList<IdNamePair>();
	private TextView tv_menu;
	/**
	 * The hobbies passed in at launch. saveInterests reduces this list in place to the hobbies to
	 * delete.
	 */
	private ArrayList<Hobby> hobbys = new ArrayList<Hobby>();
	
	/**
	 * Starts the screen for a result. After a successful save, the returned Intent's "hobbys"
	 * extra holds the newly selected list.
	 */
	public static void lanuch(Activity context,int requestCode,ArrayList<Hobby> hobbys,User user){
		Intent intent = new Intent(context, BookTypeActivity.class);
		intent.putExtra("account", user);
		intent.putExtra("hobbys", hobbys);
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		super.onBaseCreate(savedInstanceState);
		account = (User) getIntent().getSerializableExtra("account");
		// If the extra is missing, the field keeps its empty list, so later loops need no null
		// check.
		ArrayList<Hobby> hs = (ArrayList<Hobby>) getIntent().getSerializableExtra("hobbys");
		if(hs!=null){
			hobbys=hs;
		}
	}
	
	@Override
	protected View onCreateActionBar(Bundle savedInstanceState) {
		View actionBar = mInflater.inflate(R.layout.base_actionbar_return_menu, null);
		((TextView)actionBar.findViewById(R.id.tv_title)).setText("书籍类型");
		// Back and save both go to this activity's onClick, which dispatches on view id.
		actionBar.findViewById(R.id.iv_return).setOnClickListener(this);
		actionBar.findViewById(R.id.iv_menu).setVisibility(View.GONE);
		((TextView)actionBar.findViewById(R.id.tv_menu)).setText("保存");
		// Kept as a field so initData can show it only once types have loaded.
		tv_menu = ((TextView)actionBar.findViewById(R.id.tv_menu));
		tv_menu.setOnClickListener(this);
		tv_menu.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showLongClickToast(v, "保存");
				return true;
			}
		});
		return actionBar;
	}
	
	@Override
	protected void onViewCreated(View root, Bundle savedInstanceState) {
		// The decoration is added before data arrives; it draws only for items that are visible.
		mRecyclerView.addItemDecoration(new GridDividerDecoration());
		initData();
	}
	
	/**获取书籍类型*/
	private void initData() {
		mLoadingView.showLoading();
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mLoadingView.hide();
				if(response!=null){
					// An empty or unparsable list leaves the previous list and the save button's
					// visibility as they were.
					List<IdNamePair> bookTypes = JsonModel.parseList(response, IdNamePair.class);
					if (bookTypes != null && bookTypes.size()>0) {
						tv_menu.setVisibility(View.VISIBLE);
						BookTypeActivity.this.bookTypes = bookTypes;
						// For each hobby, mark the matching types. The !selected guard stops a
						// later non-matching hobby from clearing an earlier match: with hobbies 4
						// then 9, type 4 is set on the first pass and skipped on the second.
						if(hobbys!=null&&!hobbys.isEmpty()){
							for (Hobby hobby : hobbys) {
								for (IdNamePair idNamePair : BookTypeActivity.this.bookTypes) {
									if(!idNamePair.selected){
										idNamePair.selected=idNamePair.id == hobby.hobbyObjectId;
									}
								}
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On failure only the loading view is hidden; the list stays as it was and nothing
				// retries.
				Debugs.d("update", volleyError.toString());
				mLoadingView.hide();
			}
		};
		StringRequest request = new StringRequest(App.getInstance().getBaseUrl()+"/bookType/types", listener,errorListener);
		Volley.getInstance().request(request);
	}
	
	/**
	 * Paging hook left empty; the whole type list arrives in one request from initData.
	 */
	@Override protected void requestDatas(int startIndex, int pageSize) {}

	@Override
	protected com.quavivex.android.LYReader.adapter.HeaderFooterAdapter initAdapter() {
		return new BookTypeAdapter();
	}
	
	@Override
	protected LinearLayoutManager initLayoutManager() {
		// Two columns. Both the decoration and the highlight rule treat even positions as the left
		// column.
		GridLayoutManager layoutManager=new GridLayoutManager(mContext, 2);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		return layoutManager;
	}
	
	@Override protected String[] registerActions() {return null;}

	class BookTypeAdapter  extends HeaderFooterAdapter{

		@Override
		public int getDataCount() {
			// Reads the activity's list directly, so swapping it in initData and calling
			// notifyDataSetChanged is enough to refresh.
			return bookTypes.size();
		}

		@Override
		public void bindItem(ViewHolder holder, int position) {
			BookTypeViewHolder viewHolder = (BookTypeViewHolder) holder;
			IdNamePair bookType = bookTypes.get(position);
			boolean highlight = isHighlightedPosition(position);
			int backgroundColor = getResources().getColor(highlight?R.color.color_f5f5f5:R.color.transparent);
			viewHolder.rootLayout.setBackgroundColor(backgroundColor);
			viewHolder.rootLayout.setSelected(bookType.selected);
			viewHolder.selectIcon.setVisibility(bookType.selected?View.VISIBLE:View.GONE);
			viewHolder.typeName.setText(bookType.name);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new BookTypeViewHolder(mInflater.inflate(R.layout.activity_booktype_item, parent, false));
		}
		
		/**
		 * Shades every other row of the grid, i.e. positions 2, 3, 6, 7 and so on. For 0 and 1,
		 * Java's remainder is negative (-2, -3, -1, -2), so they stay unshaded. For 5, (5-2)%4 is
		 * 3 and (5-3)%4 is 2, so it is false.
		 */
		private boolean isHighlightedPosition(int position) {
			return (position-2)%4 ==0 || (position-3)%4 ==0;
		}
		
		class BookTypeViewHolder extends ViewHolder implements OnClickListener {
			RelativeLayout rootLayout;
			TextView typeName;
			ImageView selectIcon;

			public BookTypeViewHolder(View convertView) {
				super(convertView);
				rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root);
				rootLayout.setOnClickListener(this);
				typeName = (TextView) convertView.findViewById(R.id.tv_typeName);
				selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rl_root:
					// toAdapterPosition turns the holder position into an index into bookTypes.
					// notifyItemChanged below is still given the raw holder position.
					int position = toAdapterPosition(getAdapterPosition());
					IdNamePair pair = bookTypes.get(position);
					// Only selecting is capped: when five rows are already on, tapping a sixth
					// shows a toast and changes nothing.
					if(!pair.selected && isSelectedCountOver()){
						showToast(R.string.maxBookTypes);
						return;
					}
					pair.selected = !pair.selected;
					notifyItemChanged(getAdapterPosition());
					break;
				}
			}
		}
	}
	
	class GridDividerDecoration extends RecyclerView.ItemDecoration {
        /**
         * Divider colour and 1dip thickness are resolved once, when the decoration is built.
         */
        Paint dividerPaint = new Paint();
        int dividerSize;
        private GridDividerDecoration() {
        	dividerPaint.setColor(getResources().getColor(R.color.publicDivider));
        	dividerSize = getResources().getDimensionPixelOffset(R.dimen.size_1dip);
		}
        
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        	// Every item reserves dividerSize below it. Left-column (even) items also reserve it
        	// on the right, leaving the gap that onDraw fills.
        	outRect.set(0, 0 , itemPosition%2==0?dividerSize:0, dividerSize);
        }
        
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        	 // Only visible positions are drawn; holders not yet laid out come back null and are
        	 // skipped.
        	 int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
             int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
             for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                 RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(i);
                 if(holder!=null){
                	 View view = holder.itemView;
                	 Rect bound = new Rect();
                	 // 画横线
                     bound.set(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom()+dividerSize);
                     c.drawRect(bound, dividerPaint);
                     // 画竖线
                     if(i%2 == 0){
                    	 // The vertical line runs dividerSize past the item's bottom so it meets
                    	 // the horizontal line at the corner.
                    	 bound.set(view.getRight(), view.getTop(), view.getRight()+dividerSize, view.getBottom()+dividerSize);
                         c.drawRect(bound, dividerPaint);
                     }
                 }
             }
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_menu:
			saveInterests();
			break;
		}
	}
	
	/**
	 * 保存兴趣 And 选择的兴趣对象
	 */
	private void saveInterests(){
		// Without a network, only a toast is shown and the selection is kept so the user can try
		// again.
		if(CommonUtils.isNetworkAvailable((Context) mContext)){
			final ArrayList<Hobby> selectedHobbies=new ArrayList<Hobby>();
			ArrayList<Hobby> addHobbies=new ArrayList<Hobby>();
			for (IdNamePair pair : bookTypes) {
				if(pair.selected){
					// New Hobby objects are built for each selected type. removeAll below matches
					// them against the originals through Hobby.equals.
					Hobby h = new Hobby(pair.id,pair.name);
					selectedHobbies.add(h);
					addHobbies.add(h);
				}
			}
			// Example: original hobbies {1,2} and selection {2,3} leave addHobbies as {3} and
			// hobbys as {1}.
			addHobbies.removeAll(hobbys);//新增
			hobbys.removeAll(selectedHobbies);//删除
			// Nothing changed, so the screen closes without calling setResult and the caller
			// receives RESULT_CANCELED.
			if(addHobbies.isEmpty() && hobbys.isEmpty()){
				finish();
				return;
			}
			showProgressDialog();
			Map<String,String> addParams = new HashMap<String, String>();
			addParams.put("userId", account.getId());
			addParams.put("hobbyType", "1");
			
			StringRequest request = null;
			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// A null body leaves the progress dialog showing and the screen open.
					if(response!=null){
						dismissProgressDialog();
						Intent intent = getIntent();
						// The launch intent is reused as the result, so its other extras go back
						// too; only "hobbys" is replaced with the full selection.
						intent.putExtra("hobbys", selectedHobbies);
						setResult(Activity.RESULT_OK,intent);
						finish();
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// On failure the screen still closes without a result, so the caller keeps its
					// old hobbies.
					showToast("保存失败");
					dismissProgressDialog();
					finish();
				}
			};
			// Each key is sent only when its list is non-empty, so a save that only adds omits the
			// delete key, and the other way round.
			if(!addHobbies.isEmpty()){
				addParams.put("hobbyObjectId",createParams(addHobbies));
			}
			if(!hobbys.isEmpty()){
				addParams.put("deleteHobbyObjectId",createParams(hobbys));
			}
			request = new StringRequest(Request.Method.POST,App.getInstance().getBaseUrl()+"/exchangebook/userHobby/save", addParams, listener,errorListener);
			Debugs.i("Log", "addParams "+addParams);
			Volley.getInstance().request(request);
		}else{
			showToast(R.string.error_noconnect);
		}
	}
	
	/**批量创建参数*/
	private String createParams(ArrayList<Hobby> hobbys){
		// Joins hobbyObjectId values with commas and no trailing comma, so ids 3, 7 and 12 give
		// "3,7,12".
		StringBuilder b = new StringBuilder();
		for(int i=0;i<hobbys.size();i++){
			b.append(hobbys.get(i).hobbyObjectId);
			if(i!=hobbys.size()-1){
				b.append(",");
			}
		}
		return b.toString();
	}
	
	/**是否超出最大选择数*/
	private boolean isSelectedCountOver(){
		// Stops as soon as MAX_SELECT selected items have been counted, returning true when the
		// selection is at or above the cap.
		int selectedCount = 0;
		for (IdNamePair pair : bookTypes) {
			if(pair.selected){
				selectedCount++;
			}
			if(selectedCount>=MAX_SELECT){
				return true;
			}
		}
		return false;
	}
}
