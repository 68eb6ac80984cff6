/*
 * Empty class used as the element type of list-extraction results.
 */
package reports;

public class PersonsList {
}
