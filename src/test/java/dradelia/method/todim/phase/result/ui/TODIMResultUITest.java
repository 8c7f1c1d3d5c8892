/*
 * Tests the TODIM result screen and model in a real SWT shell. Each test writes a small problem to
 * a temporary CSV, opens the screen through TODIMResultApp, and reads back the HTML of each
 * browser on it. The tests check the title, the tables, how theta edits change the ranking, and
 * that refresh re-reads the file and reaches the next phase.
 */
package dradelia.method.todim.phase.result.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dradelia.entity.method.phase.ui.PhaseMethodUI;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.helper.data.Pair;
import dradelia.method.todim.phase.result.TODIMResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TODIMResultUITest {

	// Normalized: A 0.25 0.25, B 0.25 0.50, C 0.50 0.25; weights 1 and 0.5 of the reference, W 1.5.
	static final String PROBLEM = "criterion,Price,Quality\nweight,2,1\nA,1,1\nB,1,2\nC,2,1\n";

	Shell shell;
	Path problem;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh shell on the shared default display, and tearDown disposes the
		// shell and deletes the file.
		shell = new Shell(Display.getDefault());
		problem = Files.createTempFile("problem", ".csv");
		Files.writeString(problem, PROBLEM);
	}

	@After
	public void tearDown() throws Exception {
		shell.dispose();
		Files.delete(problem);
	}

	/** The HTML each table shows, in screen order: problem, Phi, Delta, ranking. */
	List<String> tables() {
		List<Browser> browsers = new ArrayList<>();
		collect(shell, browsers);
		List<String> texts = new ArrayList<>();
		for (Browser browser : browsers) {
			// The wait gives up silently after five seconds, so a table that never loads shows up
			// as a failed contains check.
			dispatchUntil(() -> browser.getText().contains("</table>"));
			texts.add(browser.getText());
		}
		return texts;
	}

	void dispatchUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Display.getDefault().readAndDispatch();
		}
	}

	void collect(Control control, List<Browser> browsers) {
		if (control instanceof Browser) {
			browsers.add((Browser) control);
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, browsers);
			}
		}
	}

	@Test
	public void opensWithThetaOne() {
		TODIMResultApp.open(shell, problem);
		// The test relies on the screen's root composite being the shell's first child, with the
		// title label as the root's first child.
		Label title = (Label) ((Composite) shell.getChildren()[0]).getChildren()[0];
		assertEquals("TODIM result", title.getText());
		List<String> tables = tables();
		assertEquals(4, tables.size());
		assertTrue(tables.get(0), tables.get(0).contains("<th>B</th><td>0.25</td><td>0.50</td>"));
		// At theta 1, dominance is about A −1.478, B −0.035 and C −0.050. C therefore scales to
		// 1.429/1.443 ≈ 0.99.
		assertTrue(tables.get(3), tables.get(3).contains("<th>1</th><td>B</td><td>1.0</td></tr><tr><th>2</th><td>C</td><td>0.99</td></tr><tr><th>3</th><td>A</td><td>0.0</td>"));
	}

	@Test
	public void thetaChangeReplacesLowerRow() {
		TODIMResultUI ui = TODIMResultApp.open(shell, problem);
		shell.open();
		// Display.post delivers keys to whatever holds OS focus, so the shell must be active
		// before typing.
		shell.forceActive();
		dispatchUntil(() -> Display.getDefault().getActiveShell() == shell);
		ui.spinnerTheta.setSelection(300);
		ui.spinnerTheta.setSelection(250);
		assertEquals(3, ui.rowMitadArriba.getChildren().length);
		// These values are what calculateData gives for theta 2.5. Dominance is A −0.591, B 0.332
		// and C 0.470, so B scales to 0.924/1.062 ≈ 0.87.
		assertTrue(tables().get(3).contains("<td>C</td><td>1.0</td></tr><tr><th>2</th><td>B</td><td>0.87</td>"));
		// Typing a negative theta passes through a lone minus sign; focus selects all, so the key replaces it.
		ui.spinnerTheta.setFocus();
		Event event = new Event();
		event.character = '-';
		for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
			event.type = type;
			Display.getDefault().post(event);
		}
		dispatchUntil(() -> ui.spinnerTheta.getText().equals("-"));
		assertEquals("-", ui.spinnerTheta.getText());
		// The lone minus is not a number, yet rowMitadArriba still has three children.
		assertEquals(3, ui.rowMitadArriba.getChildren().length);
	}

	@Test
	public void refreshReadsProblemAfreshAndHandsOn() throws Exception {
		TODIMResultUI ui = TODIMResultApp.open(shell, problem);
		boolean[] handedOn = {false};
		// The stub next phase only records that refresh reached it.
		ui.setNextPhase(new PhaseMethodUI() {
			public void init() {
			}

			public void refresh() {
				handedOn[0] = true;
			}

			public boolean isForwardEnabled() {
				return false;
			}
		});
		// With A's price at 3, the price column 3, 1, 2 becomes 0.5, 0.167 and 0.333.
		Files.writeString(problem, PROBLEM.replace("A,1,1", "A,3,1"));
		ui.refresh();
		assertTrue(handedOn[0]);
		// At theta 1, dominance becomes A −0.061, B −0.630 and C −1.033, so A leads and B scales
		// to 0.403/0.971 ≈ 0.415.
		assertTrue(tables().get(3).contains("<td>A</td><td>1.0</td></tr><tr><th>2</th><td>B</td><td>0.415</td>"));
	}

	@Test
	public void todimRules() {
		TODIMResult model = new TODIMResult(problem);
		model.loadData();
		model.calculateData(2f);
		ProblemElement[] alternatives = model.getAlternatives();
		// The phi list holds one map per first alternative, so get(1) holds B's pairs and get(0)
		// holds A's.
		List<LinkedHashMap<Pair<ProblemElement, ProblemElement>, Double>> quality = model.getPhiMatrix().get(model.getCriteria()[1]);
		// Gain of B over A, weighted 0.5 of the reference; A's loss against B, divided by theta; A equals C.
		assertEquals(Math.sqrt(0.5 * 0.25 / 1.5), quality.get(1).get(new Pair<>(alternatives[1], alternatives[0])), 1e-9);
		assertEquals(-Math.sqrt(1.5 * 0.25 / 0.5) / 2, quality.get(0).get(new Pair<>(alternatives[0], alternatives[1])), 1e-9);
		assertEquals(0, quality.get(0).get(new Pair<>(alternatives[0], alternatives[2])), 0);
		List<Double> eta = new ArrayList<>(model.getEtaRanking().values());
		// Min-max scaling makes the best eta exactly 1 and the worst exactly 0.
		assertEquals(1, eta.get(0), 0);
		assertTrue(eta.get(0) >= eta.get(1) && eta.get(1) >= eta.get(2));
		assertEquals(0, eta.get(2), 0);
	}
}
