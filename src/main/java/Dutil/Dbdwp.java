/*
 * Declares an empty public class, Dbdwp, with no fields or methods.
 */
package Dutil;

public class Dbdwp {
    
}
