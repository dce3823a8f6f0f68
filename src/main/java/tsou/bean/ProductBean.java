/*
 * The type a product list parses into; it adds no fields of its own.
 */
package tsou.bean;

public class ProductBean extends BaseBean {
}
