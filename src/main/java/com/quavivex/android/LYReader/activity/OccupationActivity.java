/*
 * Lets the user pick an occupation from a fixed list and returns the choice to the caller as a
 * 1-based "type" extra. The caller's current type arrives in the launching intent and marks the
 * matching row as selected. Row names and type labels come from two string array resources. The
 * row count and each label's background come from the colors table, so both arrays need at least
 * as many entries as colors has. Nothing is loaded from the network, and requestDatas does
 * nothing.
 */
package com.quavivex.android.LYReader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;
import com.quavivex.android.LYReader.adapter.HeaderFooterAdapter;
import com.quavivex.android.LYReader.base.SimpleActivity;

public class OccupationActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * One background color per row; its fourteen entries fix the number of rows shown.
     */
    public static int[] colors = new int[] { R.color.color_92bfe5, R.color.color_92bfe5, R.color.color_92bfe5, R.color.color_e8ae69,
            R.color.color_e8ae69, R.color.color_e88769, R.color.color_e88769, R.color.color_aed3cc, R.color.color_aed3cc, R.color.color_aed3cc,
            R.color.color_c3afdf, R.color.color_c3afdf, R.color.color_dfabc1, R.color.white };

    private String[] occupations;
    private String[] occupationTypes;

    /**
     * The selected occupation, 1-based. The default of 0 marks no row.
     */
    private int type;

    /**
     * Started for a result, so the caller receives the pick in onActivityResult under the given
     * requestCode.
     */
    public static void lanuch(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, OccupationActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected View onCreateActionBar(Bundle bundle) {
        View view = mInflater.inflate(R.layout.base_actionbar_return, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("职业");
        view.findViewById(R.id.iv_return).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);

        // Falls back to the field's current value, 0, when the intent carries no type.
        type = getIntent().getIntExtra("type", type);
        occupations = getResources().getStringArray(R.array.occupation);
        occupationTypes = getResources().getStringArray(R.array.occupationType);
    }

    @Override
    protected HeaderFooterAdapter initAdapter() {
        return new OccupationAdapter();
    }

    @Override
    protected void requestDatas(int start, int count) {

    }

    @Override
    protected String[] registerActions() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            default:
                break;
        }
    }

    class OccupationAdapter extends HeaderFooterAdapter {

        @Override
        public int getDataCount() {
            return colors.length;
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            OccupationViewHolder occupationViewHolder = (OccupationViewHolder) holder;
            // Rows are 0-based while type is 1-based, so with type 3 the row at position 2 is
            // marked as selected.
            boolean isSelected = position + 1 == type;
            occupationViewHolder.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            occupationViewHolder.nameText.setText(occupations[position]);
            occupationViewHolder.nameText.setSelected(isSelected);
            occupationViewHolder.typeText.setText(occupationTypes[position]);

            // getColor resolves the color resource id stored in the table into an actual color
            // value.
            occupationViewHolder.typeText.setBackgroundColor(getResources().getColor(colors[position]));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OccupationViewHolder(mInflater.inflate(R.layout.activity_occupation_item, parent, false));
        }

        class OccupationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView typeText;
            TextView nameText;
            ImageView selectedIcon;

            public OccupationViewHolder(View itemView) {
                super(itemView);
                typeText = (TextView) itemView.findViewById(R.id.tv_type);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
                selectedIcon = (ImageView) itemView.findViewById(R.id.iv_select);
                itemView.setOnClickListener(this);
            }

            /**
             * Reuses the launching intent as the result and overwrites its type with the tapped
             * row's 1-based number. toDataPosition removes any header offset, so tapping the first
             * data row returns 1.
             */
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putExtra("type", toDataPosition(getAdapterPosition()) + 1);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

        }
    }
}
