/*
 * Shows a book's comments in a paged list and lets the user post a new comment or toggle a like on
 * any comment. requestDatas appends each fetched page of BookCommentDetail to info, and the inner
 * adapter binds rows straight from that list. comment posts a new comment and, on success, inserts
 * a local copy at the top of info without reloading. Like toggles run from
 * CommentViewHolder.onClick: they update the item in place and broadcast "ebookInfo_praise", and
 * onReceive copies the same kind of broadcast onto the matching item. The shared isPraising flag
 * allows only one like request at a time.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.GsonRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Response;
import com.android.volley.work.Volley;
import com.android.volley.work.Request;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.model.AddCommentResult;
import com.quavivex.android.LYReader.model.BookCommentDetail;
import com.quavivex.android.LYReader.model.BookComment2;
import com.quavivex.android.LYReader.base.App;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.util.JsonModel;
import com.quavivex.android.LYReader.fragment.RoundHeadDisplayer;
import com.quavivex.android.LYReader.widget.EbookInfoCommentDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListActivity extends SimpleActivity implements View.OnClickListener{

    /**
     * Avatar displayer used by every row. It is set in onViewCreated before the first request is
     * sent, so it exists by the time any row binds.
     */
    private BitmapDisplayer displayer;

    /**
     * Backing list for the adapter. Pages are appended in arrival order, a newly posted comment is
     * inserted at index 0, and row data positions index into it directly.
     */
    private List<BookCommentDetail> info = new ArrayList<>();

    /**
     * Replaced by the "bookId" intent extra in onViewCreated and used in the list URL and post
     * parameters. comment parses it with Integer.parseInt, so a post only completes its local
     * insert when it is numeric.
     */
    private String bookId = "0";

    /**
     * True while a like or unlike request is pending. Any further tap on any row's like count is
     * ignored until the response or error listener clears it.
     */
    private boolean isPraising;

    /**
     * Starts the screen with the book id that onViewCreated reads back from the "bookId" extra.
     */
    public static void lanuch(Context context,String bookId){
        Intent i = new Intent(context,CommentListActivity.class);
        i.putExtra("bookId",bookId);
        context.startActivity(i);
    }

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {

        // Reuses the shared return/menu action bar: the image menu is hidden and the text menu
        // becomes the post-comment button. Both clicks go to onClick.
        View rootView = mInflater.inflate(R.layout.base_actionbar_return_menu,null);
        TextView tvTitle =  (TextView)rootView.findViewById(R.id.tv_title);
        tvTitle.setText("全部评论");


        rootView.findViewById(R.id.iv_return).setOnClickListener(this);
        rootView.findViewById(R.id.iv_menu).setVisibility(View.GONE);
        TextView menu = (TextView)rootView.findViewById(R.id.tv_menu);
        menu.setVisibility(View.VISIBLE);
        menu.setText("评论");
        menu.setTextColor(getResources().getColor(R.color.color_ff3b6f));
        menu.setOnClickListener(this);

        return rootView;
    }

    @Override
    protected void onViewCreated(View rootView, Bundle savedInstanceState) {
        bookId = getIntent().getStringExtra("bookId");

        displayer = new RoundHeadDisplayer();

        // The loading view stays up until the first response or error calls hideLoad. The first
        // page starts at 0 with 10 items.
        showLoad();

        requestDatas(0,10);
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        return new CommentAdapter();
    }

    @Override
    protected void requestDatas(final int start, final int count) {
        String baseUrl = App.getInstance().getBaseUrl();
        // Example: bookId "12", start 10, count 10 gives
        // "/book/comment/newList/12?start=10&count=10&userId=" followed by the account's user id,
        // appended to the base URL.
        String url = baseUrl + "/book/comment/newList/" + bookId + "?start=" + start
                + "&count=" + count + "&userId="
                + getAccount().getUserId();

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs for every response, including a null one. A null response changes nothing
                // else.
                hideLoad();
                if (response != null) {
                    List<BookCommentDetail> list = JsonModel.parseList(
                            response, BookCommentDetail.class);
                    // A non-empty page is appended and loading is released. hasNextPage is set
                    // true only for a full page, for example 10 items when count is 10. A short
                    // page such as 7 items leaves hasNextPage as it was.
                    if (list != null && list.size() > 0) {
                        info.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        isLoading = false;

                        if (list.size() == count) {
                            hasNextPage = true;
                        }

                    } else {
                        // An empty or unparsable page stops paging. On the first page (start 0)
                        // the empty-state image and text replace the list; on later pages only a
                        // toast says the end was reached.
                        hasNextPage = false;

                        if (start != 0) {
                            showToast("已经到底了");
                        } else {
                            mLoadingView.showEmptyWithImageAndText(R.drawable.bg_fruitless,"暂无评论");
                        }
                    }
                }
            }
        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error releases the loading flag and sets hasNextPage true, leaving
                // paging open after a failure.
                hideLoad();
                hasNextPage = true;
                isLoading = false;
            }
        };

        StringRequest request = new StringRequest(url, listener,errorListener);
        Volley.getInstance().request(request);
    }

    @Override
    protected String[] registerActions() {
        return new String[]{"ebookInfo_praise"};
    }

    @Override
    protected void onReceive(String action, Intent intent) {
        // Only the first item whose id matches the broadcast comment is updated. Its reply count,
        // like state and like count are copied over, and only that row is refreshed. A null extra
        // or an unknown id changes nothing.
        if("ebookInfo_praise".equals(action)){
            BookCommentDetail data = (BookCommentDetail) intent.getSerializableExtra("EbookCommentBaen");
            if(data != null){
                for (int i=0; i< info.size(); i++) {
                    BookCommentDetail bookComment = info.get(i);
                    if(bookComment.getId() == data.getId()){
                        bookComment.setCommentReplyNum(data.getCommentReplyNum());
                        bookComment.setIsSupport(data.getIsSupport());
                        bookComment.setSupportNum(data.getSupportNum());

                        mAdapter.notifyItemChanged(i);
                        return;
                    }

                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_return:
                finish();
                break;

            case R.id.tv_menu:
                // The dialog's float score is truncated before posting, so 3.5 stars is sent as 3.
                EbookInfoCommentDialog dialog = new EbookInfoCommentDialog(mContext);
                dialog.setOnCommentListener(new EbookInfoCommentDialog.OnCommentListener() {
                    @Override
                    public void submit(float score, String content) {
                        comment((int)score,content);
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Posts a new comment as form fields; the progress dialog covers the request and is dismissed
     * in both listeners. On success a BookCommentDetail is built from the server's new id and
     * local data (account name and icon, the content, the current time as yyyy-MM-dd HH:mm:ss, and
     * the score). It is inserted at the top of the list and an "ebookInfo_Comment" broadcast is
     * sent. A null, unparsable or false result only shows the failure toast.
     */
    private void comment(final int score,final String content){
        Map<String, String> map = new HashMap<String, String>();
        map.put("bookId", bookId);
        map.put("content",content);
        map.put("userId", getAccount().getUserId());
        map.put("username", getAccount().getUserName());
        map.put("commentSource", "0");
        map.put("starsNum", String.valueOf(score));

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgressDialog();

                if (response != null) {
                    AddCommentResult addResult = JsonModel.parseObject(response,AddCommentResult.class);
                    if (addResult != null && addResult.isResult()) {
                        showToast("评论成功");

                        BookCommentDetail item = new BookCommentDetail();
                        item.setId(addResult.id);
                        item.setBookId(Integer.parseInt(bookId));;
                        item.setUserIcon(getAccount().getUserIcon());
                        item.username = getAccount().getUserName();
                        item.setContent(content);
                        item.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        item.starsNum = score;

                        info.add(0,item);
                        mAdapter.notifyItemInserted(0);

                        sendBroadcast(new Intent("ebookInfo_Comment"));
                    } else {
                        showToast("评论失败");
                    }
                }else{
                    showToast("评论失败");
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("评论失败");
                dismissProgressDialog();
            }
        };

        // getHeaders returns only the fixed "authorization: default" header for this post.
        StringRequest request = new StringRequest(Request.Method.POST, AddCommentResult.addCommentUrl, map, listener,errorListener){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String,String>();
                map.put("authorization","default");
                return map;
            }
        };

        // The dialog is shown before the request is queued; each listener dismisses it.
        showProgressDialog();

        Volley.getInstance().request(request);
    }

    /**
     * Adapter over info. Rows bind by data index, and because holders are recycled, any like
     * animation is reset on rebind and on detach.
     */
    class CommentAdapter extends HeaderFooterAdapter{
        class CommentViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{

            ImageView userHead;
            TextView userName;
            TextView commentText;
            TextView timeText;
            TextView msgCountText;
            TextView zanCountText;
            TextView addCountText;
            RatingBar scoreBar;

            /**
             * Pending avatar load for this holder. It is kept so that bindItem can cancel it
             * before reusing the holder for another row.
             */
            ImageLoader.ImageContainer avatarRequest;


            public CommentViewHolder(View itemView) {
                super(itemView);
                userHead = (ImageView) itemView.findViewById(R.id.iv_userHead);
                userName = (TextView)itemView.findViewById(R.id.tv_userName);
                commentText = (TextView)itemView.findViewById(R.id.tv_comment);
                timeText = (TextView)itemView.findViewById(R.id.tv_time);
                msgCountText = (TextView)itemView.findViewById(R.id.tv_msgCount);
                zanCountText = (TextView)itemView.findViewById(R.id.tv_zanCount);
                addCountText = (TextView)itemView.findViewById(R.id.tv_addCount);
                scoreBar = (RatingBar)itemView.findViewById(R.id.rb_score);

                // The row root, reply count, like count and avatar all route to onClick. The row
                // root is matched there by the id rl_root.
                itemView.setOnClickListener(this);
                msgCountText.setOnClickListener(this);
                zanCountText.setOnClickListener(this);
                userHead.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The adapter position is converted to an index into info. The comment is captured
                // as final, so the async like response updates this same object even if rows shift
                // meanwhile.
                final int position = toDataPosition(getAdapterPosition());
                final BookCommentDetail comment = info.get(position);
                switch (v.getId()) {
                    case R.id.rl_root:
                    case R.id.tv_msgCount:
                        CommentDetailActivity.lanuch(mContext, comment);
                        break;
                    case R.id.iv_userHead:
                        // Compares the account's user id string with the comment's user id: a
                        // match opens the user's own profile, anything else opens the other user's
                        // profile.
                        if(getAccount().getUserId().equals(String.valueOf(comment.getUserId()))){
                            UserInfoActivity.launch(mContext);
                        }else {
                            OtherUserInfoActivity.lanuch(mContext, String.valueOf(comment.getUserId()));
                        }
                        break;
                    case R.id.tv_zanCount:
                        if(isPraising){
                            return;
                        }
                        isPraising = true;
                        String url = BookComment2.commentUrl+comment.getId()+"/user/"+getAccount().getUserId()+"/support";
                        Map<String,String> parmas = new HashMap<String, String>();
                        parmas.put("commentId",String.valueOf(comment.getId()));
                        // Sends -1 to withdraw an existing like (isSupport 1) and 1 otherwise. The
                        // response applies the same rule locally.
                        parmas.put("support",String.valueOf(comment.getIsSupport()==1?-1:1));
                        parmas.put("userId",getAccount().getUserId());
                        parmas.put("bookId",bookId);
                        parmas.put("commentSource","0");

                        Response.Listener listener = new Response.Listener<BookComment2>() {
                            @Override
                            public void onResponse(BookComment2 response) {
                                isPraising = false;
                                // Only a successful result changes state. For example, supportNum
                                // 5 with isSupport 0 becomes 6 and 1, and the animation plays;
                                // supportNum 6 with isSupport 1 becomes 5 and -1. The updated
                                // comment is then broadcast under "ebookInfo_praise".
                                if(response != null && response.getResult()){
                                    if(comment.getIsSupport() != 1){
                                        comment.setSupportNum(comment.getSupportNum() + 1);
                                        comment.setIsSupport(1);

                                        showPraised(position,comment.getSupportNum());
                                    }else{
                                        comment.setSupportNum(comment.getSupportNum() - 1);
                                        comment.setIsSupport(-1);

                                        showUnpraised(position,comment.getSupportNum());
                                    }

                                    Intent intent = new Intent("ebookInfo_praise");
                                    intent.putExtra("EbookCommentBaen",comment);
                                    sendBroadcast(intent);
                                }
                            }
                        };

                        Response.ErrorListener errorListener = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // An error only releases the guard; counts and like state stay
                                // unchanged.
                                isPraising = false;
                            }
                        };

                        GsonRequest request = new GsonRequest(Request.Method.POST,url,BookComment2.class,listener,errorListener);
                        request.addParams(parmas);
                        Volley.getInstance().request(request);

                        break;
                }
            }

            /**
             * Updates a visible row directly instead of rebinding it, so the addCountText
             * animation can play. If no holder is found for the position, only the data changes,
             * and the new count shows at the next bind.
             */
            private void showPraised(int dataPosition,int support){
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(dataPosition);
                if(holder instanceof CommentViewHolder){
                    final CommentViewHolder viewHolder = (CommentViewHolder)holder;

                    viewHolder.zanCountText.setSelected(true);
                    viewHolder.zanCountText.setText(String.valueOf(support));

                    //显示动画
                    viewHolder.addCountText.setVisibility(View.INVISIBLE);
                    // The listener keeps addCountText visible only while the animation runs, then
                    // hides it again.
                    Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.praise_readcircle);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            viewHolder.addCountText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            viewHolder.addCountText.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    viewHolder.addCountText.startAnimation(animation);
                }
            }

            /**
             * Reverses showPraised on a visible row: it deselects the like count, shows the new
             * count and stops any running animation.
             */
            private void showUnpraised(int dataPosition,int support){
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(dataPosition);
                if(holder instanceof CommentViewHolder){
                    CommentViewHolder viewHolder = (CommentViewHolder)holder;

                    viewHolder.zanCountText.setSelected(false);
                    viewHolder.zanCountText.setText(String.valueOf(support));

                    viewHolder.addCountText.clearAnimation();
                    viewHolder.addCountText.setVisibility(View.INVISIBLE);


                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentViewHolder(mInflater.inflate(R.layout.activity_ebook_info_comment,parent,false));
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            CommentViewHolder viewHolder = (CommentViewHolder)holder;

            BookCommentDetail data = info.get(position);

            // A recycled holder may still be loading the avatar of its previous row. That load is
            // cancelled before the new one starts, so a late image cannot land on this row.
            if(viewHolder.avatarRequest != null){
                viewHolder.avatarRequest.cancelRequest();
            }
            viewHolder.avatarRequest = Volley.getInstance().loadImage(data.getUserIcon(),viewHolder.userHead,displayer);
            // The avatar is marked selected only when userVo.userSex is 2. A missing userVo or sex
            // leaves it unselected.
            viewHolder.userHead.setSelected(data.userVo != null &&
                                            data.userVo.userSex != null &&
                                            data.userVo.userSex.intValue() == 2);
            viewHolder.userName.setText(data.getUsername());
            viewHolder.timeText.setText(data.getCreateTime());
            viewHolder.commentText.setText(data.getContent());
            viewHolder.zanCountText.setText(String.valueOf(data.getSupportNum()));
            viewHolder.msgCountText.setText(String.valueOf(data.getCommentReplyNum()));
            viewHolder.scoreBar.setRating(data.getStarsNum());
            // Only isSupport 1 shows as liked; both 0 and -1 show as not liked.
            viewHolder.zanCountText.setSelected(data.getIsSupport()==1);

            // Clears any like animation left over from the row this holder showed before.
            viewHolder.addCountText.clearAnimation();
            viewHolder.addCountText.setVisibility(View.INVISIBLE);
        }

        @Override
        public int getDataCount() {
            return info.size();
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            // Stops the like animation when a row leaves the window, so a reattached holder does
            // not show it mid-run.
            if(holder instanceof  CommentViewHolder){
                CommentViewHolder viewHolder = (CommentViewHolder)holder;
                viewHolder.addCountText.clearAnimation();
                viewHolder.addCountText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
