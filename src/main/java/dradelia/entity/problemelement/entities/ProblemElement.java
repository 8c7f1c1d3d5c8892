package dradelia.entity.problemelement.entities;

/**
 * An alternative or a criterion of a problem.
 */
public class ProblemElement {

	private final String id;
	private final String canonicalName;

	public ProblemElement(String id, String canonicalName) {
		this.id = id;
		this.canonicalName = canonicalName;
	}

	public String getId() {
		return id;
	}

	public String getCanonicalName() {
		return canonicalName;
	}
}
