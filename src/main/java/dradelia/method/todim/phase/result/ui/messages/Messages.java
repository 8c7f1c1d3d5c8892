/*
 * Holds translated title strings that the result screen injects and shows as labels.
 */
package dradelia.method.todim.phase.result.ui.messages;

public class Messages {
	public String TODIM_result;
	public String Phi_table;
	public String Delta_table;
	public String Ranking;

}
