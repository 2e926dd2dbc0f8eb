package ilauncher.lw.com.ilauncher7.model;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One launcher entry: its texts, package name, selection flag, child items, and the views built
 * for it, kept so the views can be updated later.
 */
public class AppItem {
    
    /**
     * AppIconBuilder draws these inside the tile's icon base; AppGrid.buildGrid accepts a null
     * list.
     */
    List<AppItem> children;
    String title;
    ImageView iconView;
    TextView badgeView;
    TextView labelView;
    RelativeLayout iconBaseLayout;
    RelativeLayout secondaryLayout;
    RelativeLayout rootLayout;
	/**
	 * AppGrid.buildGrid compares this with its render flag, so it decides in which grid pass the
	 * item is drawn.
	 */
	boolean selected;
	String subtitle;
	String packageName;
	
	public String getSubtitle() {
		return subtitle;
	}


	public TextView getLabelView() {
		return labelView;
	}
	
	public String getTitle() {
		return title;
	}
	
	public ImageView getIconView() {
		return iconView;
	}	
	
	public TextView getBadgeView() {
		return badgeView;
	}	
	
	public List<AppItem> getChildren() {
		return children;
	}	
	
	public RelativeLayout getIconBaseLayout() {
		return iconBaseLayout;
	}
	
	public RelativeLayout getSecondaryLayout() {
		return secondaryLayout;
	}
	
	public RelativeLayout getRootLayout() {
		return rootLayout;
	}		
	

	
	public String getPackageName() {
		return packageName;
	}



	public boolean isSelected() {
		return selected;
	}


	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}


	public void setLabelView(TextView labelView) {
		this.labelView = labelView;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}	
	
	public void setIconView(ImageView iconView) {
		this.iconView = iconView;
	}

	public void setBadgeView(TextView badgeView) {
		this.badgeView = badgeView;
	}		
	
	public void setChildren(List<AppItem> children) {
		this.children = children;
	}	
	
	public void setIconBaseLayout(RelativeLayout iconBaseLayout) {
		this.iconBaseLayout = iconBaseLayout;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}


    public void setPosition(int position) {
    }


    public void setHint(String hint) {
    }

	public void setSecondaryLayout(RelativeLayout secondaryLayout) {
		this.secondaryLayout = secondaryLayout;
	}

	public void setRootLayout(RelativeLayout rootLayoutRelativeLayout) {
		this.rootLayout = rootLayoutRelativeLayout;
	}



	public void setColumn(int column) {
	}


	public void setRow(int row) {
	}



	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
