/*
 * Shows PermissionEntry items in rows of the rtp_item_permission layout, each with an icon, title
 * and description. Each base-class hook forwards to a protected method: binding goes to
 * bindPermission, holder creation to createHolder, and clicks to onPermissionClick and
 * onPermissionLongClick. The click methods do nothing here, so a subclass can override only the
 * part it needs.
 */
package com.norretor.runtimepermission.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretor.runtimepermission.R;
import com.norretor.runtimepermission.model.PermissionEntry;

import java.util.List;

public class PermissionAdapter extends BaseListAdapter<PermissionEntry, PermissionAdapter.ItemHolder> {

  public PermissionAdapter(Context context, List<PermissionEntry> items) {
    super(context, items);
  }

  @Override
  public int getLayoutId() {
    return R.layout.rtp_item_permission;
  }

  protected void onPermissionClick(ItemHolder holder, View view, PermissionEntry permission) {
    //no op
  }

  protected void onPermissionLongClick(ItemHolder holder, View view, PermissionEntry permission) {
    //no op
  }

  protected void bindPermission(ItemHolder holder, PermissionEntry permission, int position) {
    holder.bind(permission);
  }

  protected ItemHolder createHolder(View itemView) {
    return new ItemHolder(itemView);
  }

  @Override
  protected void onItemClick(ItemHolder holder, View view, PermissionEntry item) {
    onPermissionClick(holder, view, item);
  }

  @Override
  protected void onItemLongClick(ItemHolder holder, View view, PermissionEntry item) {
    onPermissionLongClick(holder, view, item);
  }

  @Override
  protected void bindItem(ItemHolder holder, PermissionEntry item, int position) {
    bindPermission(holder, item, position);
  }

  @Override
  protected ItemHolder createViewHolder(View view) {
    return createHolder(view);
  }


  /**
   * Finds the three row views once when the row is inflated, so binding a recycled row only sets
   * their contents.
   */
  class ItemHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private TextView title;
    private TextView description;

    ItemHolder(View itemView) {
      super(itemView);

      icon = itemView.findViewById(R.id.iv_icon);
      title = itemView.findViewById(R.id.tv_title);
      description = itemView.findViewById(R.id.tv_description);
    }

    /**
     * Sets the icon from the entry's resource id and the texts from the entry, replacing whatever
     * the previous entry left in the row.
     */
    private void bind(PermissionEntry permission) {
      icon.setImageResource(permission.getIconRes());
      title.setText(permission.getTitle());
      description.setText(permission.getDescription());
    }
  }
}
