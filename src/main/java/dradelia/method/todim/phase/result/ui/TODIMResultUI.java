/*
 * Builds the TODIM result screen and keeps it in step with the theta value. init loads the model,
 * computes it once with theta 1.0, and lays out a title, the normalized matrix table, a theta
 * spinner and a three-column row with the phi, delta and ranking tables. Editing the spinner calls
 * refreshTable, which reloads the model, recomputes it with the typed theta and rebuilds only that
 * three-column row. refreshTable does nothing until init has created that row.
 */
package dradelia.method.todim.phase.result.ui;

import dradelia.entity.method.phase.ui.PhaseMethodUI;
import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.helper.data.Pair;
import dradelia.helper.html.table.HtmlTextTable;
import dradelia.method.todim.phase.result.TODIMResult;
import dradelia.method.todim.phase.result.ui.messages.Messages;
import dradelia.model.ui.service.UiService;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.jfree.chart.swt.ChartComposite;

public class TODIMResultUI extends PhaseMethodUI {

	@Inject IEclipseContext context;
	@Inject @Translation	Messages messages;

	TODIMResult model;
	Spinner spinnerTheta;
	/**
	 * Three-column container for the phi, delta and ranking tables; it is the only part rebuilt on
	 * refresh, and it stays null until initBody runs.
	 */
	Composite rowMitadArriba;
	Composite rowMitadAbajo;
    ChartComposite chartComposite;
    
	HtmlTextTable tablePhi;
	HtmlTextTable tableDelta;
    HtmlTextTable tableFinalRanking;

	public void init() {
		model = (TODIMResult) getModel();
		model.loadData();

		Composite base = getBaseComposite();
		UiService.setGridData(base, 9, 9, true, true);
		UiService.setGridLayout(base, 1);
		
		Composite row1 = new Composite(base, SWT.NONE);
		UiService.setGridData(row1, 9, 0, true, false);
		UiService.setGridLayout(row1, 1);
		
		Label titleLabel = new Label(row1, SWT.NONE);
		titleLabel.setText(messages.TODIM_result);
		UiService.setGridData(titleLabel, 9, 9, true, false);
		UiService.setFont(titleLabel, UiService.FONT_SECTION_TITLE);
		
		// Matches the spinner's starting value of 1.00, so the first tables agree with what the
		// spinner shows.
		model.calculateData(1.0f);

		Composite row2 = new Composite(row1, SWT.BORDER);
		GridData gd = UiService.setGridData(row2, 9, 9, true, true);
		gd.heightHint = 250;
		UiService.setGridLayout(row2, 1);
		tableInitialProblem(row2, model.getNormalizedMatrix(), model.getAlternativesNames(), model.getCriterionNames());

		Composite row3 = new Composite(row1, SWT.NONE);
		UiService.setGridData(row3, 9, 9, true, true);
		UiService.setGridLayout(row3, 1);
		initSpinner(row3);

		Composite rowLabel = new Composite(base, SWT.NONE);
		UiService.setGridData(rowLabel, 9, 9, true, false);
		UiService.setGridLayout(rowLabel, 3, true);
		
		Label titlePhi = new Label(rowLabel, SWT.NONE);
		titlePhi.setText(messages.Phi_table);
		UiService.setGridData(titlePhi, 0, 9, true, false);
		UiService.setFont(titlePhi, UiService.FONT_SECTION_TITLE);
		
		Label titleDelta = new Label(rowLabel, SWT.NONE);
		titleDelta.setText(messages.Delta_table);
		UiService.setGridData(titleDelta, 0, 9, true, false);
		UiService.setFont(titleDelta, UiService.FONT_SECTION_TITLE);
		
		Label titleRanking = new Label(rowLabel, SWT.NONE);
		titleRanking.setText(messages.Ranking);
		UiService.setGridData(titleRanking, 0, 9, true, false);
		UiService.setFont(titleRanking, UiService.FONT_SECTION_TITLE);
		
		Composite rowBody = new Composite(base, SWT.NONE);
		UiService.setGridData(rowBody, 9, 9, true, true);
		UiService.setGridLayout(rowBody, 1);
		
		initBody(rowBody);
	}
	
	public void tableInitialProblem(Composite base,double[][] values, String[] itemRow, String[] itemCol) {
		// Cell sizes come from the label arrays while the loops follow values, so values must not
		// have more rows or columns than itemRow and itemCol.
		String[][] matrix = new String[itemRow.length][itemCol.length];
			
		for(int i = 0; i < values.length; i++) {
			for(int j = 0; j < values[i].length; j++) {
				matrix[i][j] = String.format("%.2f", values[i][j]);
			}
		}
		
		HtmlTextTable tableProblem = new HtmlTextTable(base,matrix, itemCol, itemRow);
		tableProblem.render();
	}

	public void initSpinner(Composite base) {
		Composite row = new Composite(base, SWT.NONE);
		UiService.setGridData(row, 0, 9, true, true);
		UiService.setGridLayout(row, 1);
		
		Composite rowLabelTheta = new Composite(row, SWT.NONE);
		UiService.setGridData(rowLabelTheta, 9, 9, true, false);
		UiService.setGridLayout(rowLabelTheta, 2, false);
		
		Label labelTheta = new Label(rowLabelTheta, SWT.NONE);
		labelTheta.setText("Theta");
		spinnerTheta = new Spinner(rowLabelTheta, SWT.BORDER);
		// With two digits the spinner stores theta times 100, so the selection 100 shows 1.00. The
		// full int range leaves theta unbounded, negative values included.
		spinnerTheta.setDigits(2);
		spinnerTheta.setMinimum(Integer.MIN_VALUE);
		spinnerTheta.setMaximum(Integer.MAX_VALUE);
		spinnerTheta.setSelection(100);
		spinnerTheta.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String thetaText = spinnerTheta.getText();
				// While the field is being edited it may hold no digit yet (empty, or a lone sign
				// or separator), and Float.parseFloat in refreshTable would throw on it.
				if(thetaText != null && thetaText.matches(".*[0-9].*")) {
					refreshTable();
				}
			}
		});
	}

	public void initBody(Composite base) {
		rowMitadArriba = new Composite(base, SWT.NONE);
		UiService.setGridData(rowMitadArriba, 9, 9, true, true);
		UiService.setGridLayout(rowMitadArriba,3);
		rowTablesPhiDelta(rowMitadArriba);
	}

	public void rowTablesPhiDelta(Composite base) {
		Composite compPhi = new Composite(base, SWT.NONE);
		UiService.setGridData(compPhi, 9, 9, true, true);
		UiService.setGridLayout(compPhi,1);
		tablePhi(compPhi, model.getPhiMatrix(), model.getPairAlternativesNames(), model.getCriterionNames());
		
		Composite compDelta = new Composite(base, SWT.NONE);
		UiService.setGridData(compDelta, 9, 9, true, true);
		UiService.setGridLayout(compDelta,1);
		tableDelta(compDelta, model.getDeltaMatrix(), model.getPairAlternativesNames());
		
		Composite compRanking = new Composite(base, SWT.NONE);
		UiService.setGridData(compRanking, 9, 9, true, true);
		UiService.setGridLayout(compRanking,1);
		tableRanking(compRanking, model.getEtaRanking());
		
	}
	
	public void tablePhi(Composite base,LinkedHashMap<ProblemElement, List<LinkedHashMap<Pair<ProblemElement, ProblemElement>, Double>>> values, String[] itemRow, String[] itemCol) {
		List<ProblemElement> alternatives = Arrays.asList(model.getAlternatives());
		List<ProblemElement> criteria = Arrays.asList(model.getCriteria());
		// Rows are ordered pairs of distinct alternatives in array order, and columns are
		// criteria. With alternatives A, B, C the rows run AB, AC, BA, BC, CA, CB, and the itemRow
		// labels are matched to them by position only.
		String[][] matrix = new String[itemRow.length][itemCol.length];
		for(ProblemElement crit : criteria) {
			int n = criteria.indexOf(crit);
			int cont = 0;
			
			for(ProblemElement alt_i : alternatives) {
				for(ProblemElement alt_k : alternatives) {
					if(alt_i.getId().equals(alt_k.getId()))continue;
					
					List<LinkedHashMap<Pair<ProblemElement, ProblemElement>, Double>> pairs = values.get(crit);
					// The first map in the criterion's list that holds the pair supplies the
					// value; if none does, the cell stays null.
					for (LinkedHashMap<Pair<ProblemElement, ProblemElement>, Double> pair : pairs) {
						if (pair.containsKey(new Pair(alt_i, alt_k))) {
							// Rounds to three decimals: 0.12345 becomes 123.45, rounds to 123,
							// then becomes 0.123.
							matrix[cont][n] = Double.toString(Math.round(pair.get(new Pair(alt_i, alt_k)) * 1000.0) / 1000.0);	
							
							break;
						}
					}	
					cont++;
				}
			}
		}
		
		tablePhi = new HtmlTextTable(base,matrix, itemCol, itemRow);
		tablePhi.render();
	}

	public void tableDelta(Composite base, LinkedHashMap<Pair<ProblemElement, ProblemElement>, Double> values, String[] itemRow) {
		ProblemElement[] alternatives = model.getAlternatives();
		// A single column holds one delta per ordered pair, with rows in the same pair order as
		// the phi table.
		String[][] matrix = new String[itemRow.length][1];
		String[] itemCol = {"Delta"};
		int cont = 0;
		
		for(ProblemElement alt_i : alternatives) {
			for(ProblemElement alt_k : alternatives) {
				if(alt_i.getId().equals(alt_k.getId()))continue;
				// Every ordered pair must be a key in values, because a missing one yields null
				// and unboxing it throws a NullPointerException.
				matrix[cont][0] = Double.toString(Math.round(values.get(new Pair(alt_i, alt_k)) * 1000.0) / 1000.0);
				
				cont++;
			}
		}
		
		tableDelta = new HtmlTextTable(base,matrix, itemCol, itemRow);
		tableDelta.render();
	}
	
	public void tableRanking(Composite base, LinkedHashMap<ProblemElement, Double> etaRanking) {
		
		String[] rankingNames = new String[etaRanking.size()];
		String[] rankingNumber = new String[etaRanking.size()];
		int rank = 0;
		
		// The table shows rank in the map's insertion order, so the model's ordering of etaRanking
		// decides who is listed first.
		for (ProblemElement alt : etaRanking.keySet()) {
			rankingNames[rank] = alt.getCanonicalName();
			rankingNumber[rank] = Double.toString(Math.round(etaRanking.get(alt) * 1000.0) / 1000.0);
			rank++;
		}
		
		tableFinalRanking = new HtmlTextTable(base,rankingNames, rankingNumber,true);
		tableFinalRanking.render();
	}

	@Override
	public void refresh() {
		refreshTable();
		sendRefresh();
	}

	/**
	 * Este metodo se utiliza para el refresheo de la tabla
	 */
	public void refreshTable() {
		// Before init has built the body there is nothing to replace.
		if (rowMitadArriba == null) {
			return;
		}
		// Reloads the model before recalculating, so each theta value is computed from freshly
		// loaded data.
		model.loadData();

		// Old tables are disposed first; otherwise the rebuilt composites would be appended after
		// them in the same three-column grid.
		Arrays.stream(rowMitadArriba.getChildren()).forEach(k -> k.dispose());

		String theta = spinnerTheta.getText();
		//El separador decimal puede ser una coma; se sustituye por punto
		theta = theta.replaceAll(",", ".");
		model.calculateData(Float.parseFloat(theta));
		
		rowTablesPhiDelta(rowMitadArriba);
		tablePhi.render();
		tableDelta.render();
		tableFinalRanking.render();
		
		// Lays out the newly created children; without it they keep zero size until something else
		// lays out the parent.
		rowMitadArriba.layout();
	}
	
	@Override
	public boolean isForwardEnabled() {
		// Forward navigation is always disabled from this result screen.
		return false;
	}

}
