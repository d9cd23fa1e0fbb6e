/*
 * Binds DrawerItem entries into menu_item_list rows: name, icon, a count badge and a new-video
 * hint. Both the badge and the hint map the row's position to a category key through
 * TodayActivity.categoryKey, so the list order must match that mapping. The count comes from
 * ActiveAndroid queries on FoodVideoItem, run on every bind, and the hint from CookPreferences.
 * Rows reuse a MenuItemHolder kept in the view tag.
 */
package com.talsavel.videocookbook.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.talsavel.videocookbook.R;
import com.talsavel.videocookbook.activity.TodayActivity;
import com.talsavel.videocookbook.ads.AdUtils;
import com.talsavel.videocookbook.core.CookPreferences;
import com.talsavel.videocookbook.models.DrawerItem;
import com.talsavel.videocookbook.models.FoodVideoItem;

import java.util.List;

public class MenuItemAdapter extends ArrayAdapter<DrawerItem> {

    private CookPreferences prefs;
    public MenuItemAdapter(Context context, int resource, List<DrawerItem> items) {
        super(context, resource, items);
        prefs = new CookPreferences(context);
    }
    private void bindImage(ImageView v, DrawerItem item) {
        if (item != null && v != null) {
            int res = item.getImageRes();
            v.setImageResource(res);
        }
    }
    private void bindName(TextView v, DrawerItem item) {
        if (item != null && v  != null) {
            v.setText(item.getItemName());
        }
    }
    private void bindNewHint(TextView v, DrawerItem item, int pos) {

        if (v != null && item != null) {
            String key = TodayActivity.categoryKey(pos);
            // The hint shows when preferences report new videos for this key. INVISIBLE, unlike
            // GONE, keeps the hint's space in the layout.
            boolean bHasNew = prefs.hasNewVideoForCategory(key);
            if (bHasNew) {
                v.setVisibility(View.VISIBLE);
            }
            else {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Chooses the query by key: MY_FAV counts liked videos, while TODAY, FACEBOOK and VIDEOSERIES
     * get no count. Any other key counts videos whose cat1 equals the key. For example, a key with
     * 3 matching rows shows "3" on the buttonshape background. Zero rows, or a failed query that
     * leaves items null, clear both the text and the background.
     */
    private void bindCount(TextView countV, DrawerItem item, int pos) {
        if (countV != null && item != null) {
            List<FoodVideoItem> items = null;
            String key = TodayActivity.categoryKey(pos);
            if (key.equals("MY_FAV")) {
                items = new Select()
                        .from(FoodVideoItem.class)
                        .where("isLiked = ?", true)
                        .execute();
            } else if (key.equals("TODAY") || key.equals("FACEBOOK") || key.equals("VIDEOSERIES") ) {
                // The background is cleared here. The later else branch clears it again and
                // empties the text, because items stays null.
                AdUtils.setViewBackground(getContext(),countV, -1);
            } else {
                try {

                    items = new Select()
                            .from(FoodVideoItem.class)
                            .where("cat1 = ?", key)
                            .execute();
                } catch (Exception e) {
                    Log.e("TEST", e.getMessage());
                }
            }

            if (items != null && items.size() > 0) {
                countV.setText(String.valueOf(items.size()));
                AdUtils.setViewBackground(getContext(),countV, R.drawable.buttonshape);
            } else {
                AdUtils.setViewBackground(getContext(),countV, -1);
                countV.setText("");
            }
        }
    }
    public View getView(int position, View convertView, ViewGroup parent) {

        DrawerItem drawer = getItem(position);
        MenuItemHolder holder = null;
        if (convertView == null) {
            holder = new MenuItemHolder();
            // Inflated without a parent, so layout parameters declared on the root of
            // menu_item_list are not applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_item_list, null);
            holder.countView = (TextView)convertView.findViewById(R.id.tvMenuCount);
            holder.nameView = (TextView)convertView.findViewById(R.id.tvMenuName);
            holder.imageView = (ImageView)convertView.findViewById(R.id.ivMenuImage);
            holder.hintView = (TextView)convertView.findViewById(R.id.tvNewVideoHint);
            convertView.setTag(holder);

        } else {
            holder = (MenuItemHolder)convertView.getTag();
        }
        bindName(holder.nameView, drawer);
        bindImage(holder.imageView, drawer);
        bindCount(holder.countView, drawer, position);
        bindNewHint(holder.hintView, drawer ,position);

        return convertView;
    }
}
