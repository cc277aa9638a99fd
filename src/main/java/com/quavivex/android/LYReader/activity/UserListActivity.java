/*
 * Shows a list of nearby users that another screen passes in through the launching intent; nothing
 * is fetched here. open packs the list as a serializable extra, and onViewCreated unpacks it into
 * mInfo. The inner adapter reads mInfo for its count and for each row. Each row shows avatar, sex,
 * name, book counts, follow state and distance. A tap opens either the user's profile or their
 * bookshelf.
 */
package com.quavivex.android.LYReader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.display.BitmapDisplayer;
import com.android.volley.display.RoundedDisplayer;
import com.android.volley.work.ImageLoader;
import com.android.volley.work.Volley;
import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;
import com.quavivex.android.LYReader.model.NearUserInfo;
import com.quavivex.android.LYReader.util.DistanceFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近用户列表
 */
public class UserListActivity extends SimpleActivity {
    /**
     * Built in onViewCreated once resources are available, and used for every avatar load with the
     * default head image as placeholder and error image.
     */
    private BitmapDisplayer displayer;
    /**
     * Starts empty so getDataCount returns 0 before the intent list is installed.
     */
    private List<NearUserInfo> mInfo = new ArrayList<>();

    public static void open(Context context, List<NearUserInfo> info) {
        Intent intent = new Intent(context, UserListActivity.class);
        Bundle bundle = new Bundle();
        // The cast requires the passed list to be Serializable, as ArrayList is; any other list
        // type throws ClassCastException here.
        bundle.putSerializable("info", (Serializable) info);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected View onCreateActionBar(Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.base_actionbar_return, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_title);
        tv.setText("附近");
        ImageView ig = (ImageView) view.findViewById(R.id.iv_return);
        ig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    protected void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        hideLoad();
        displayer = new RoundedDisplayer(getResources().getDimensionPixelOffset(R.dimen.radioRound), 0,
                R.drawable.bg_head_default, R.drawable.bg_head_default);
        // Replaces the empty list with the one stored under the same "info" key in open. The
        // adapter reads mInfo on every call, so notifying is enough to show it.
        mInfo = (List<NearUserInfo>) getIntent().getSerializableExtra("info");
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        return new UserListAdapter();
    }

    /**
     * Left empty because all data arrives through the intent.
     */
    @Override
    protected void requestDatas(int widthPixels, int refreshId) {

    }

    @Override
    protected String[] registerActions() {
        return null;
    }

    class UserListAdapter extends HeaderFooterAdapter {

        @Override
        public int getDataCount() {
            return mInfo.size();
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            UserViewHolder vh = (UserViewHolder) holder;
            NearUserInfo info = mInfo.get(position);
            if (vh.imageContainer != null) {
                vh.imageContainer.cancelRequest();
            }
            Volley.getInstance().loadImage(info.getUserPhotoUrl(), vh.userHeadView, displayer);
            // A sex value of 1 selects the sex icon's selected state and the blue head ring. Any
            // other value gets the unselected icon and the pink ring.
            vh.userSexView.setSelected(info.getUserSex() == 1);
            vh.nameView.setText(info.getUserName());
            vh.lookView.setText(getString(R.string.userLookbook, info.getWantNum()));
            vh.releaseView.setText(getString(R.string.userReleasebook, info.getReleaseNum()));
            // isAttended must be a numeric string; parseInt throws NumberFormatException
            // otherwise. A value of 2 shows the followed label and any other value hides it.
            vh.focusedStateView.setVisibility(Integer.parseInt(info.getIsAttended()) == 2 ? View.VISIBLE : View.GONE);
            vh.locationView.setText(DistanceFormatter.formatDistance(info.getDistance()));
            if (info.getUserSex() == 1) {
                vh.headBgView.setImageResource(R.drawable.bg_circle_head_blue);
            } else {
                vh.headBgView.setImageResource(R.drawable.bg_circle_head_pink);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.activity_userlist_item, parent, false);
            UserViewHolder holder = new UserViewHolder(view);
            return holder;
        }

        class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView headBgView, userHeadView, userSexView;
            TextView focusedStateView, locationView, nameView, lookView, releaseView;
            private ImageLoader.ImageContainer imageContainer;

            public UserViewHolder(View itemView) {
                super(itemView);
                // The whole row and the avatar share this holder as click listener, and onClick
                // tells them apart by view id.
                itemView.setOnClickListener(this);
                headBgView = (ImageView) itemView.findViewById(R.id.iv_head_bg);
                userHeadView = (ImageView) itemView.findViewById(R.id.iv_userHead);
                userSexView = (ImageView) itemView.findViewById(R.id.iv_userSex);
                focusedStateView = (TextView) itemView.findViewById(R.id.tv_focuedState);
                locationView = (TextView) itemView.findViewById(R.id.tv_userLocation);
                nameView = (TextView) itemView.findViewById(R.id.tv_userName);
                lookView = (TextView) itemView.findViewById(R.id.tv_userLook);
                releaseView = (TextView) itemView.findViewById(R.id.tv_userRelease);
                userHeadView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Converts the holder's adapter position into an index into mInfo before any
                // lookup.
                int pos = toDataPosition(this.getAdapterPosition());
                switch (v.getId()) {
                    case R.id.iv_userHead:
                        // Avatar tap: the signed-in account's own entry opens its own profile, and
                        // any other entry opens that user's profile.
                        if (getAccount().getId().equals(mInfo.get(pos).getUserId())) {
                            UserInfoActivity.launch(mContext);
                        } else {
                            OtherUserInfoActivity.lanuch(mContext, mInfo.get(pos).getUserId());
                        }
                        break;
                    // Any other click, such as on the row itself, opens that user's bookshelf with
                    // OPEN_APPLY, including the signed-in user's own row.
                    default:
                        OtherBookShelfActivity.open(mContext, mInfo.get(pos).getUserId(), OtherBookShelfActivity.OPEN_APPLY);
                        break;
                }
            }
        }
    }

}
