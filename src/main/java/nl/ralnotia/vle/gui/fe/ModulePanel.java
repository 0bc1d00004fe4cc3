/*
 * Paints a module preview. The box height follows the larger of the input and output port counts.
 * The name is centred at the top, with one row per port: inputs are marked on the left edge and
 * outputs on the right.
 */
package nl.ralnotia.vle.gui.fe;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

import nl.ralnotia.vle.wfd.ModuleI;

/**
 * Draws a module as a box with its input ports on the left and its output ports on the right.
 */
public class ModulePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ModuleI module;

	public ModulePanel(ModuleI module) {
		this.module = module;
		setBackground(Color.white);
		setPreferredSize(new Dimension(200, 120));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		FontMetrics fm = g.getFontMetrics();
		int ports = Math.max(module.getInputPorts().size(), module.getOutputPorts().size());
		// The box is at most 160 pixels wide and keeps 10 pixels of margin on each side. In a
		// 100-pixel-wide panel it is 80 wide and starts at x 10.
		int w = Math.min(getWidth() - 20, 160);
		// Height is counted in text rows: the name row, a gap row and one row per port, with a
		// minimum of three. Four ports with 15-pixel rows give 90.
		int h = Math.max(3, ports + 2) * fm.getHeight();
		int x = (getWidth() - w) / 2;
		int y = 10;
		g.setColor(new Color(220, 255, 220));
		g.fillRect(x, y, w, h);
		g.setColor(Color.black);
		g.drawRect(x, y, w, h);
		String name = String.valueOf(module.getName());
		g.drawString(name, x + (w - fm.stringWidth(name)) / 2, y + fm.getAscent());
		for (int i = 0; i < module.getInputPorts().size(); i++) {
			// Port i sits on row i+2, below the name and gap rows. Its square marker straddles the
			// box edge.
			int py = y + (i + 2) * fm.getHeight();
			g.fillRect(x - 3, py - 6, 6, 6);
			g.drawString(module.getInputPorts().get(i).getName(), x + 6, py);
		}
		for (int i = 0; i < module.getOutputPorts().size(); i++) {
			int py = y + (i + 2) * fm.getHeight();
			String port = module.getOutputPorts().get(i).getName();
			g.fillRect(x + w - 3, py - 6, 6, 6);
			g.drawString(port, x + w - 6 - fm.stringWidth(port), py);
		}
	}
}
