/*
 * Shows Permission items in the same icon, title and description row used for permission entries.
 * The base hooks forward to protected methods: bindPermission, createHolder, onPermissionClick and
 * onPermissionLongClick. The two click methods do nothing by default, so a subclass overrides only
 * what it needs.
 */
package com.norretor.runtimepermission.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretor.runtimepermission.R;
import com.norretor.runtimepermission.model.Permission;

import java.util.List;

public class PermissionInfoAdapter extends BaseListAdapter<Permission, PermissionInfoAdapter.InfoHolder> {

  public PermissionInfoAdapter(Context context, List<Permission> items) {
    super(context, items);
  }

  @Override
  public int getLayoutId() {
    // Same row layout and view ids as PermissionAdapter, so both lists look alike.
    return R.layout.rtp_item_permission;
  }

  protected void onPermissionClick(InfoHolder holder, View view, Permission permission) {
    //no op
  }

  protected void onPermissionLongClick(InfoHolder holder, View view, Permission permission) {
    //no op
  }

  protected void bindPermission(InfoHolder holder, Permission permission, int position) {
    holder.bind(permission);
  }

  protected InfoHolder createHolder(View itemView) {
    return new InfoHolder(itemView);
  }

  @Override
  protected void onItemClick(InfoHolder holder, View view, Permission item) {
    onPermissionClick(holder, view, item);
  }

  @Override
  protected void onItemLongClick(InfoHolder holder, View view, Permission item) {
    onPermissionLongClick(holder, view, item);
  }

  @Override
  protected void bindItem(InfoHolder holder, Permission item, int position) {
    bindPermission(holder, item, position);
  }

  @Override
  protected InfoHolder createViewHolder(View view) {
    return createHolder(view);
  }

  /**
   * Finds the icon and the two text views once per inflated row, so rebinding only updates their
   * contents.
   */
  class InfoHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private TextView title;
    private TextView description;

    InfoHolder(View itemView) {
      super(itemView);

      icon = itemView.findViewById(R.id.iv_icon);
      title = itemView.findViewById(R.id.tv_title);
      description = itemView.findViewById(R.id.tv_description);
    }

    /**
     * Overwrites all three views from the permission, so no value from a previously shown item
     * stays in a recycled row.
     */
    private void bind(Permission permission) {
      icon.setImageResource(permission.getIconRes());
      title.setText(permission.getTitle());
      description.setText(permission.getDescription());
    }
  }
}
