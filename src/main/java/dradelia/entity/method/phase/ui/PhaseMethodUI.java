package dradelia.entity.method.phase.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * A phase screen: builds itself on the base composite from its model, and refreshes the phase that
 * follows it when its own data changes.
 */
public abstract class PhaseMethodUI {

	private Object model;
	private Composite baseComposite;
	private PhaseMethodUI nextPhase;

	public abstract void init();

	public abstract void refresh();

	public abstract boolean isForwardEnabled();

	public Object getModel() {
		return model;
	}

	public void setModel(Object model) {
		this.model = model;
	}

	public Composite getBaseComposite() {
		return baseComposite;
	}

	public void setBaseComposite(Composite baseComposite) {
		this.baseComposite = baseComposite;
	}

	public void setNextPhase(PhaseMethodUI nextPhase) {
		this.nextPhase = nextPhase;
	}

	public void sendRefresh() {
		if (nextPhase != null) {
			nextPhase.refresh();
		}
	}
}
