package dradelia.helper.data;

/**
 * Two values, equal to another pair when both parts are equal.
 */
public record Pair<L, R>(L left, R right) {
}
