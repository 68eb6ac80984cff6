/*
 * Empty class used as the element type of extractListTables results.
 */
package reports;

public class SignatoryList {
}
