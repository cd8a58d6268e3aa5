/*
 * Four directions whose ordinals run 0 to 3: up, left, down, right.
 */
package player;

public enum Direction {
    UP,
    LEFT,
    DOWN,
    RIGHT
}
