/*
 * Empty class used as the element type in extractMachine results.
 */
package reports;

public class Machine {
}
