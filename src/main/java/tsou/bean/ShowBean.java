/*
 * The type a show list parses into; it adds no fields of its own.
 */
package tsou.bean;

public class ShowBean extends BaseBean {
}
