/*
 * The type a news list parses into; it adds no fields of its own.
 */
package tsou.bean;

public class NewsBean extends BaseBean {
}
