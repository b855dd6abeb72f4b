/*
 * Holds three values set once by the constructor; there are no setters, so an instance never
 * changes.
 */
package unnamed;

/**
 * RoundBarChart 的一根柱子：数值、下方标签和颜色。
 */
public class BarItem {

	private int value;
	private String label;
	private int color;

	public BarItem(int value, String label, int color) {
		this.value = value;
		this.label = label;
		this.color = color;
	}

	public int getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public int getColor() {
		return color;
	}
}
