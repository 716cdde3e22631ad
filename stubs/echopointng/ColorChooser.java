/*
 * Stand-in for EchoPointNG's echopointng.ColorChooser (not on any registry): an Echo2 Grid of
 * colour swatches; clicking one makes it the chooser's colour (shown as its background around the
 * swatches).
 */
package echopointng;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class ColorChooser extends Grid {
	private static final long serialVersionUID = 1L;

	private static final Color[] COLORS = { Color.BLACK, Color.DARKGRAY, Color.LIGHTGRAY, Color.WHITE, Color.RED,
			Color.ORANGE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.PINK };

	public ColorChooser() {
		super(6);
		setInsets(new Insets(2));
		for (int i = 0; i < COLORS.length; i++) {
			final Color color = COLORS[i];
			Button swatch = new Button(" ");
			swatch.setBackground(color);
			swatch.setWidth(new Extent(16));
			swatch.setHeight(new Extent(16));
			swatch.addActionListener(new ActionListener() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					setBackground(color);
				}
			});
			add(swatch);
		}
	}
}
