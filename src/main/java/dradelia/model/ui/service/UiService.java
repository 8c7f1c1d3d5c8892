/*
 * Static helpers that set grid layout data, grid layouts and font styles on SWT controls.
 */
package dradelia.model.ui.service;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Layout and font settings shared by the screens.
 */
public class UiService {

	public static final int FONT_SECTION_TITLE = SWT.BOLD;

	/** Alignment 9 fills the cell; any other keeps to its beginning. */
	public static GridData setGridData(Control control, int horizontal, int vertical, boolean grabHorizontal, boolean grabVertical) {
		// Each axis is mapped on its own. The returned GridData is the object now set on the
		// control.
		GridData gridData = new GridData(horizontal == 9 ? SWT.FILL : SWT.BEGINNING, vertical == 9 ? SWT.FILL : SWT.BEGINNING, grabHorizontal, grabVertical);
		control.setLayoutData(gridData);
		return gridData;
	}

	public static void setGridLayout(Composite composite, int columns) {
		// Columns get independent widths by default.
		setGridLayout(composite, columns, false);
	}

	public static void setGridLayout(Composite composite, int columns, boolean equalWidth) {
		composite.setLayout(new GridLayout(columns, equalWidth));
	}

	public static void setFont(Control control, int style) {
		// Only the first FontData is used, and setStyle replaces its whole style, so asking for
		// bold drops any italic.
		FontData fontData = control.getFont().getFontData()[0];
		fontData.setStyle(style);
		Font font = new Font(control.getDisplay(), fontData);
		control.setFont(font);
		// Each call makes a new Font, and the dispose listener frees it together with the control.
		control.addDisposeListener(e -> font.dispose());
	}
}
