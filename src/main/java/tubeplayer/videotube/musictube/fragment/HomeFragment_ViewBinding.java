/*
 * Binds and releases HomeFragment's view fields for Butter Knife. The constructor looks up each
 * field by id in the inflated fragment_home view and casts it to the field's type. unbind sets the
 * fields back to null so the fragment stops holding the views, and it may run only once per
 * binding.
 */
package tubeplayer.videotube.musictube.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import tubeplayer.videotube.musictube.R;
import tubeplayer.videotube.musictube.views.CustomSwipeRefresh;

/**
 * Fills the HomeFragment fields from fragment_home.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing from source
    // or the view has another type, so a layout mismatch fails at bind time rather than at first
    // use.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", CustomSwipeRefresh.class);
    target.headerTabView = Utils.findRequiredViewAsType(source, R.id.headerTab, "field 'headerTabView'", TabLayout.class);
    target.lnCategoriesScrollView = Utils.findRequiredViewAsType(source, R.id.lnCategoriesScroll, "field 'lnCategoriesScrollView'", ScrollView.class);
    target.lnCategoriesView = Utils.findRequiredViewAsType(source, R.id.lnCategories, "field 'lnCategoriesView'", LinearLayout.class);
    target.listItemsView = Utils.findRequiredViewAsType(source, R.id.listItemsView, "field 'listItemsView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind finds target already null and throws, which exposes double unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.headerTabView = null;
    target.lnCategoriesScrollView = null;
    target.lnCategoriesView = null;
    target.listItemsView = null;
  }
}
