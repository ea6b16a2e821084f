// Stand-in for the Android port's harmony.java.awt.Color, which no registry serves: iText 2.1.7
// takes java.awt.Color, so this is one.
package harmony.java.awt;

public class Color extends java.awt.Color {

	public Color(int r, int g, int b) {
		super(r, g, b);
	}
}
