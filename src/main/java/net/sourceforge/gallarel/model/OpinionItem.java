/*
 * Holds one opinion row's icon resource id and text label, which OpinionAdapter reads when
 * binding.
 */
package net.sourceforge.gallarel.model;

public class OpinionItem {
	
	private int iconRes;
	
	private String label;

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
}
