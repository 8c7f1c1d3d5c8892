/*
 * Reads a decision problem from a comma-separated file, scales each criterion column by its sum,
 * and runs TODIM on it. For each criterion and ordered pair of distinct alternatives it computes a
 * gain or loss phi, sums phi per pair into delta, and scales each alternative's total to an eta
 * between 0 and 1. loadData must run before calculateData, because calculateData needs the weights
 * and matrix that loadData builds. The same element instances key every map, and they compare by
 * identity.
 */
package dradelia.method.todim.phase.result;

import dradelia.entity.problemelement.entities.ProblemElement;
import dradelia.helper.data.Pair;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.IntStream;

/**
 * The TODIM model of a problem read from a CSV file: a line "criterion,names", a line
 * "weight,weights", then one line "name,values" per alternative.
 */
public class TODIMResult {

	private final Path problem;
	private ProblemElement[] alternatives;
	private ProblemElement[] criteria;
	private double[] weights;
	private double[][] normalizedMatrix;
	/**
	 * For each criterion, a list indexed by the first alternative's position. Each map in it holds
	 * phi for that alternative against every other one, in alternative order.
	 */
	private LinkedHashMap<ProblemElement, List<LinkedHashMap<Pair<ProblemElement, ProblemElement>, Double>>> phiMatrix;
	/**
	 * Keys are inserted on the first criterion, so they follow the order of
	 * getPairAlternativesNames.
	 */
	private LinkedHashMap<Pair<ProblemElement, ProblemElement>, Double> deltaMatrix;
	private LinkedHashMap<ProblemElement, Double> etaRanking;

	public TODIMResult(Path problem) {
		this.problem = problem;
	}

	/** Reads the problem afresh and divides each value by its criterion's sum. */
	public void loadData() {
		List<String[]> lines = new ArrayList<>();
		try {
			Files.readAllLines(problem).forEach(line -> lines.add(line.split(",")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The file needs at least two lines. The criterion count is the first line's fields minus
		// the label, and every later line must carry that many values.
		criteria = new ProblemElement[lines.get(0).length - 1];
		weights = new double[criteria.length];
		alternatives = new ProblemElement[lines.size() - 2];
		normalizedMatrix = new double[alternatives.length][criteria.length];
		double[] sums = new double[criteria.length];
		for (int c = 0; c < criteria.length; c++) {
			criteria[c] = new ProblemElement("c" + c, lines.get(0)[c + 1]);
			weights[c] = Double.parseDouble(lines.get(1)[c + 1]);
		}
		for (int i = 0; i < alternatives.length; i++) {
			alternatives[i] = new ProblemElement("a" + i, lines.get(i + 2)[0]);
			for (int c = 0; c < criteria.length; c++) {
				normalizedMatrix[i][c] = Double.parseDouble(lines.get(i + 2)[c + 1]);
				sums[c] += normalizedMatrix[i][c];
			}
		}
		// Example: price values 1, 1 and 2 sum to 4 and become 0.25, 0.25 and 0.5.
		for (double[] row : normalizedMatrix) {
			for (int c = 0; c < criteria.length; c++) {
				row[c] /= sums[c];
			}
		}
	}

	/** Phi of each criterion and pair, their sum Delta, and eta of each alternative, best first. */
	public void calculateData(float theta) {
		// Weights are measured against the largest weight, so weights 2 and 1 give reference 2,
		// relative weights 1 and 0.5, and total 1.5. With no criteria, getAsDouble throws
		// NoSuchElementException.
		double reference = Arrays.stream(weights).max().getAsDouble();
		double total = Arrays.stream(weights).sum() / reference;
		double[] dominance = new double[alternatives.length];
		phiMatrix = new LinkedHashMap<>();
		deltaMatrix = new LinkedHashMap<>();
		for (int c = 0; c < criteria.length; c++) {
			double weight = weights[c] / reference;
			List<LinkedHashMap<Pair<ProblemElement, ProblemElement>, Double>> maps = new ArrayList<>();
			for (int i = 0; i < alternatives.length; i++) {
				LinkedHashMap<Pair<ProblemElement, ProblemElement>, Double> map = new LinkedHashMap<>();
				for (int k = 0; k < alternatives.length; k++) {
					if (i == k) {
						continue;
					}
					double d = normalizedMatrix[i][c] - normalizedMatrix[k][c];
					// A gain is sqrt(w·d/W) and a loss is −sqrt(W·|d|/w)/theta. With w 0.5, W 1.5
					// and d 0.25 this gives 0.289; with d −0.25 it gives −0.866/theta.
					double phi = d > 0 ? Math.sqrt(weight * d / total) : d < 0 ? -Math.sqrt(total * -d / weight) / theta : 0;
					Pair<ProblemElement, ProblemElement> pair = new Pair<>(alternatives[i], alternatives[k]);
					map.put(pair, phi);
					// The pair key matches across criteria because it is built from the same
					// alternative objects.
					deltaMatrix.merge(pair, phi, Double::sum);
					dominance[i] += phi;
				}
				maps.add(map);
			}
			phiMatrix.put(criteria[c], maps);
		}
		double min = Arrays.stream(dominance).min().getAsDouble();
		double max = Arrays.stream(dominance).max().getAsDouble();
		etaRanking = new LinkedHashMap<>();
		// Sorting indices by negated dominance inserts the best alternative first. The highest
		// dominance maps to 1 and the lowest to 0.
		IntStream.range(0, alternatives.length).boxed().sorted(Comparator.comparingDouble(i -> -dominance[i]))
				.forEach(i -> etaRanking.put(alternatives[i], (dominance[i] - min) / (max - min)));
	}

	public ProblemElement[] getAlternatives() {
		return alternatives;
	}

	public ProblemElement[] getCriteria() {
		return criteria;
	}

	public String[] getAlternativesNames() {
		return Arrays.stream(alternatives).map(ProblemElement::getCanonicalName).toArray(String[]::new);
	}

	public String[] getCriterionNames() {
		return Arrays.stream(criteria).map(ProblemElement::getCanonicalName).toArray(String[]::new);
	}

	/** "A1 - A2" for each ordered pair of distinct alternatives. */
	public String[] getPairAlternativesNames() {
		// k != i compares identity. The order, with the first alternative outer, matches
		// deltaMatrix's keys.
		return Arrays.stream(alternatives).flatMap(i -> Arrays.stream(alternatives).filter(k -> k != i)
				.map(k -> i.getCanonicalName() + " - " + k.getCanonicalName())).toArray(String[]::new);
	}

	public double[][] getNormalizedMatrix() {
		return normalizedMatrix;
	}

	public LinkedHashMap<ProblemElement, List<LinkedHashMap<Pair<ProblemElement, ProblemElement>, Double>>> getPhiMatrix() {
		return phiMatrix;
	}

	public LinkedHashMap<Pair<ProblemElement, ProblemElement>, Double> getDeltaMatrix() {
		return deltaMatrix;
	}

	public LinkedHashMap<ProblemElement, Double> getEtaRanking() {
		return etaRanking;
	}
}
