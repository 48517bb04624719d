/*
 * Holds no members; its private constructor prevents instantiation.
 */
package fr.zenriro.jojol67;

public class Config {

    private Config() {

    }
}
