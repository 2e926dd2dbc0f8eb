/*
 * A mutable holder for one launcher item: its label, package name, type string, selection flag,
 * optional child items, and references to the views built for it. The view fields are filled after
 * construction: AppIconBuilder stores the root, icon base, label and settings-icon views back on
 * the item. AppGrid reads isSelected to decide which items it places. Fields are package-private,
 * so other classes in this package can reach them without the accessors.
 */
package ilauncher.lw.com.ilauncher7.model;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class AppItem {
    
    /**
     * Nested items. AppIconBuilder passes this list to AppGrid.buildGrid for the 3x3 mini grid,
     * and buildGrid accepts a null list and places nothing.
     */
    List<AppItem> children;
    String type;
    /**
     * The settings icon that AppIconBuilder creates with visibility GONE.
     */
    ImageView editBadgeView;
    TextView badgeView;
    TextView labelView;
    RelativeLayout iconBaseLayout;
    RelativeLayout cellLayout;
    RelativeLayout rootLayout;
	/**
	 * AppGrid.buildGrid places an item only when this equals its render argument; the mini grid
	 * inside an icon passes false, so only unselected children show there.
	 */
	boolean selected;
	String label;
	String packageName;
	
	public String getLabel() {
		return label;
	}


	public TextView getLabelView() {
		return labelView;
	}
	
	public String getType() {
		return type;
	}
	
	public ImageView getEditBadgeView() {
		return editBadgeView;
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
	
	public RelativeLayout getCellLayout() {
		return cellLayout;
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


	public void setLabel(String label) {
		this.label = label;
	}


	public void setLabelView(TextView labelView) {
		this.labelView = labelView;
	}
	
	public void setType(String type) {
		this.type = type;
	}	
	
	public void setEditBadgeView(ImageView editBadgeView) {
		this.editBadgeView = editBadgeView;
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

	public void setCellLayout(RelativeLayout cellLayout) {
		this.cellLayout = cellLayout;
	}

	public void setRootLayout(RelativeLayout rootLayout) {
		this.rootLayout = rootLayout;
	}



	public void setColumn(int column) {
	}


	public void setRow(int row) {
	}



	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
