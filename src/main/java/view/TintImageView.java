/*
 * Declares an empty class with no fields, constructors or methods.
 */
package view;

public class TintImageView {
}
