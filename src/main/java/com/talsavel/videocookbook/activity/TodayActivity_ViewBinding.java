/*
 * Fills TodayActivity's drawer list and tab layout by view id when constructed, and clears both
 * fields on unbind.
 */
package com.talsavel.videocookbook.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavel.videocookbook.R;

public class TodayActivity_ViewBinding implements Unbinder {
  private TodayActivity target;

  public TodayActivity_ViewBinding(TodayActivity target, View source) {
    this.target = target;

    target.lvLeftDrawer = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'lvLeftDrawer'", ListView.class);
    target.tlStockInfoTabs = Utils.findRequiredViewAsType(source, R.id.tlStockInfoTabs, "field 'tlStockInfoTabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    TodayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before its fields are cleared, so a second unbind call fails the check
    // above.
    this.target = null;

    target.lvLeftDrawer = null;
    target.tlStockInfoTabs = null;
  }
}
