/*
 * Wraps either plain names or brand entities as SortModel rows, keeping the order they arrive in.
 * For each row, getView asks getPositionForSection whether that row is the first with its sort
 * letter and shows the letter as a section header only there. Brand mode (type 1) also loads the
 * logo into the row's image. A side index can call getPositionForSection to jump to the first row
 * of a letter.
 */
package com.lorrezo.car.weight.letter_index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.entity.BrandEntity;
import com.lorrezo.car.tool.ImageTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 带字母分组的列表（省份名称或品牌），行按传入顺序排列，字母相同的第一行显示字母
 */
public class SortAdapter extends BaseAdapter {
    private Context context;
    private List<SortModel> list = new ArrayList<SortModel>();
    /** 1 为品牌（显示 logo） */
    private int type;

    /**
     * Name-only rows get id 0 and no image, and type stays 0, so no logo is shown.
     */
    public SortAdapter(Context context, List<String> names) {
        this.context = context;
        for (String name : names) {
            list.add(new SortModel(0, name, null));
        }
    }

    public SortAdapter(Context context, int type, List<BrandEntity> brands) {
        this.context = context;
        this.type = type;
        for (BrandEntity brand : brands) {
            list.add(new SortModel(brand.getBrand_id(), brand.getTitle(), brand.getLogo()));
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 首字母为 section 的第一行，没有时为 -1
     */
    public int getPositionForSection(int section) {
        // Scans linearly from the top, so the result is the first row with that letter in the
        // given order. If rows sharing a letter are not adjacent, only the first group gets a
        // header.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetter() == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_search_brand_item, parent, false);
        }
        SortModel model = list.get(position);
        TextView catalogTv = (TextView) convertView.findViewById(R.id.catalog);
        // Comparing against the first row with the same letter limits the header to the top of
        // each group: for letters B, B, C, rows 0 and 2 show a header and row 1 hides it. Each
        // bind rescans the list, so its cost grows with the list length.
        if (position == getPositionForSection(model.getSortLetter())) {
            catalogTv.setVisibility(View.VISIBLE);
            catalogTv.setText(String.valueOf(model.getSortLetter()));
        } else {
            // Visibility is set in both branches because convertView may be a recycled row that
            // last showed a header.
            catalogTv.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(model.getName());
        ImageView iv = (ImageView) convertView.findViewById(R.id.item_iv);
        if (type == 1) {
            iv.setVisibility(View.VISIBLE);
            ImageTool.loadImage(model.getImg(), iv);
        } else {
            iv.setVisibility(View.GONE);
        }
        return convertView;
    }
}
