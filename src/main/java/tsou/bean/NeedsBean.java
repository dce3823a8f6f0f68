/*
 * The type a needs list parses into; it adds no fields of its own.
 */
package tsou.bean;

public class NeedsBean extends BaseBean {
}
