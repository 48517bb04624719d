/*
 * Declares an empty nested permission class with no members.
 */
package fr.zenriro.jojol67;

public final class Manifest {
    public static final class permission
    {

    }
}
