package dradelia.method.todim.phase.result.ui;

import dradelia.method.todim.phase.result.TODIMResult;
import dradelia.method.todim.phase.result.ui.messages.Messages;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.internal.services.MessageFactoryServiceImpl;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Stands in for the e4 workbench: gives the result screen its context, messages, model and base
 * composite, as injection would, and starts it. Usage: TODIMResultApp problem.csv
 */
public class TODIMResultApp {

	public static TODIMResultUI open(Composite base, Path problem) {
		TODIMResultUI ui = new TODIMResultUI();
		ui.context = EclipseContextFactory.create();
		ui.messages = new MessageFactoryServiceImpl().getMessageInstance(Locale.getDefault(), Messages.class, (bundle, locale) -> null);
		ui.setModel(new TODIMResult(problem));
		ui.setBaseComposite(base);
		ui.init();
		return ui;
	}

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setSize(1000, 750);
		open(shell, Paths.get(args[0]));
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
