/*
 * Builds the HTML for a grid of cells, with optional column and row headings, once at
 * construction, and shows it in a browser that fills and grabs its grid cell. The browser gets the
 * text only when render is called.
 */
package dradelia.helper.html.table;

import java.util.stream.IntStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A table written as HTML and shown in a browser that fills its cell.
 */
public class HtmlTextTable {

	private final Browser browser;
	private final String html;

	public HtmlTextTable(Composite parent, String[][] cells, String[] columnNames, String[] rowNames) {
		browser = new Browser(parent, SWT.NONE);
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The header row starts with an empty cell above the row headings, even when rowNames is
		// null.
		StringBuilder text = new StringBuilder("<html><body><table border='1' cellspacing='0'>");
		if (columnNames != null) {
			text.append("<tr><th></th>");
			for (String name : columnNames) {
				text.append("<th>").append(name).append("</th>");
			}
			text.append("</tr>");
		}
		for (int i = 0; i < cells.length; i++) {
			text.append("<tr>");
			// When given, rowNames needs at least as many entries as cells has rows.
			if (rowNames != null) {
				text.append("<th>").append(rowNames[i]).append("</th>");
			}
			for (String cell : cells[i]) {
				// A null cell shows as an empty cell.
				text.append("<td>").append(cell == null ? "" : cell).append("</td>");
			}
			text.append("</tr>");
		}
		html = text.append("</table></body></html>").toString();
	}

	/** One row per name and value, numbered from 1 when ranking is true. */
	public HtmlTextTable(Composite parent, String[] names, String[] values, boolean ranking) {
		// values needs at least names.length entries. Each name and value pair becomes a two-cell
		// row with no header row, for example row "1" holding the best name and its value.
		this(parent, IntStream.range(0, names.length).mapToObj(i -> new String[] {names[i], values[i]}).toArray(String[][]::new), null,
				ranking ? IntStream.rangeClosed(1, names.length).mapToObj(String::valueOf).toArray(String[]::new) : null);
	}

	public void render() {
		browser.setText(html);
	}
}
