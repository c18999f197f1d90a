// Stand-in for MZBannerView (com.zhouwei.mzbanner), which no registry serves: hands the banner a new
// view holder for each page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
