/*
 * Declares an empty class with no fields or methods.
 */
package fr.zenriro.jojol67;

public class Participation {
}
