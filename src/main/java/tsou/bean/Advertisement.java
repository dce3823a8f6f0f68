/*
 * A listed ad, carrying only the fields that every item shares.
 */
package tsou.bean;

public class Advertisement extends BaseBean {
}
